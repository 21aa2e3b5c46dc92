/*
 * Progress bar built from a plain view. The first measure records the full width and shrinks the
 * view to zero. setProgress then sets the layout width to that percent of the recorded width.
 */
package weapon.gunsmod.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoadView extends View {

    /**
     * -1 marks that the full width has not been measured yet.
     */
    private float mWidth = -1;

    public LoadView(Context context) {
        super(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the first measure captures the width, because later measures see the shrunken view.
        if (mWidth == -1) {
            mWidth = getMeasuredWidth();
            setProgress(0);
        }
    }

    public void setProgress(float progress) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // e.g. full width 400 and progress 25 gives 100 px. The view needs layout params, so it
        // must already have a parent.
        layoutParams.width = (int) (mWidth * ((double) progress / 100));
        setLayoutParams(layoutParams);
    }
}
