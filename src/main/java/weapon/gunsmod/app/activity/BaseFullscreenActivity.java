/*
 * Puts the view chosen by the subclass into immersive fullscreen once creation is done.
 * onPostCreate posts mHideRunnable, which posts mHidePart2Runnable, and that runnable sets the
 * system UI flags on getFullscreenView.
 */
package weapon.gunsmod.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

abstract class BaseFullscreenActivity extends AppCompatActivity {
    private final Handler mHideHandler = new Handler();
    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            View mContentView = getFullscreenView();
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Removing first keeps at most one hide pending if onPostCreate runs again.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, 0);
    }

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mHideHandler.postDelayed(mHidePart2Runnable, 0);
        }
    };

    /**
     * Read on the main thread after onCreate, so it must return a view already set by then; null
     * would fail in mHidePart2Runnable.
     */
    protected abstract View getFullscreenView();
}
