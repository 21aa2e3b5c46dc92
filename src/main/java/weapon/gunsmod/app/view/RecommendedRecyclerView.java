/*
 * Horizontal list of recommended apps taken from the app's Data. The view stays empty until init
 * is called with the host activity and a heading view. init then either installs a layout manager
 * and a RecommendedAdapter, or hides both the list and the heading.
 */
package weapon.gunsmod.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import weapon.gunsmod.app.Application;
import weapon.gunsmod.app.adapter.RecommendedAdapter;
import weapon.gunsmod.app.model.Data;

public class RecommendedRecyclerView extends RecyclerView {

    private Activity mActivity;

    public RecommendedRecyclerView(Context context) {
        super(context);
    }

    public RecommendedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(Activity activity, TextView recommendedTextView) {
        mActivity = activity;
        Data data = Application.getData(mActivity);

        // Needs more than one app: with zero or exactly one, the list and the heading are both
        // hidden.
        if (data.getRecommendedApps().size() > 1) {
            setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            // The adapter receives this view as well as the activity and the app list.
            setAdapter(new RecommendedAdapter(mActivity, this, data.getRecommendedApps()));
        } else {
            setVisibility(View.GONE);
            recommendedTextView.setVisibility(View.GONE);
        }
    }
}
