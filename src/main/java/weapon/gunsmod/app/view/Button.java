/*
 * Button with no behavior of its own: each constructor goes through the app's TextView, so it gets
 * that class's mcpe.ttf typeface.
 */
package weapon.gunsmod.app.view;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends TextView {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
