/*
 * Text view that applies the mcpe.ttf typeface from the app's assets in every constructor. Button
 * extends it and so shares the font. A new Typeface is created for each instance.
 */
package weapon.gunsmod.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        super(context);
        initTf();
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTf();
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTf();
    }

    private void initTf() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "mcpe.ttf");
        setTypeface(tf);
    }
}
