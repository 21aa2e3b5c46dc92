/*
 * Edit field that applies the mcpe.ttf typeface from the app's assets in each of its three
 * constructors, so views inflated from XML and views built in code both get the font. A new
 * Typeface is loaded for every instance.
 */
package weapon.gunsmod.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditText extends AppCompatEditText {

    public EditText(Context context) {
        super(context);
        initTf();
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTf();
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTf();
    }

    private void initTf() {
        // mcpe.ttf must be at the root of the assets folder.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "mcpe.ttf");
        setTypeface(tf);
    }
}
