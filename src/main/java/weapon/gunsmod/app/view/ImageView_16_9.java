/*
 * Image view whose height always follows its measured width at 16:9, e.g. 320 px wide gives 180 px
 * tall, whatever height the layout asks for.
 */
package weapon.gunsmod.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageView_16_9 extends AppCompatImageView {

    public ImageView_16_9(Context context) {
        super(context);
    }

    public ImageView_16_9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView_16_9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent measures first so the width respects the layout spec. The float cast avoids
        // the integer result 9/16 = 0, and the height is then truncated.
        float height = getMeasuredWidth() * ((float) 9 / 16);
        setMeasuredDimension(getMeasuredWidth(), (int) height);
    }
}
