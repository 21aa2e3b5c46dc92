/*
 * Extends the AndroidX pager and adds nothing but its two constructors, so layouts can name it by
 * this package.
 */
package weapon.gunsmod.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slides pager used in layouts.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, the one that takes a context and attributes.
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
