/*
 * Shows a horizontal-style list of recommended apps with a title and a thumbnail loaded by
 * Picasso. The adapter itself is the click listener for every item view. It turns a clicked view
 * into its list position through the RecyclerView and passes that position to the hosting
 * activity, which must implement OnItemClickListener.
 */
package weapon.gunsmod.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import weapon.gunsmod.app.R;
import weapon.gunsmod.app.model.RecommendedApp;

public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Typed as Activity because it is cast to OnItemClickListener on click and also supplies
     * resources for the margin.
     */
    private Activity mContext;
    private List<RecommendedApp> mRecommended;
    private RecyclerView mRv;

    public RecommendedAdapter(Activity context,
                              RecyclerView rv,
                              List<RecommendedApp> recommended) {
        this.mContext = context;
        this.mRecommended = recommended;
        this.mRv = rv;
    }

    @Override
    public RecommendedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended, parent, false);
        // One shared listener is attached when the view is made, not on each bind. The position is
        // worked out only at click time, so it stays correct after the view is recycled.
        view.setOnClickListener(this);
        return new RecommendedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the first item gets the extra left margin from R.dimen.item_margin; a recycled
        // holder bound to another row gets its layout's margin of 0 back.
        // Assumes llRoot's parent supplies margin layout params, otherwise the cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.llRoot.getLayoutParams();
        params.leftMargin = position == 0 ? mContext.getResources().getDimensionPixelSize(R.dimen.item_margin) : 0;
        holder.llRoot.setLayoutParams(params);

        RecommendedApp recommendedApp = mRecommended.get(position);
        holder.tvTitle.setText(recommendedApp.getTitle());
        // Picasso loads the thumbnail asynchronously into ivImg after the title has already been
        // set.
        Picasso.get().load(recommendedApp.getThumbnailUrl()).into(holder.ivImg);
    }

    @Override
    public int getItemCount() {
        return mRecommended.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the view's current layout position. It is
        // RecyclerView.NO_POSITION (-1) if the view has none, and that value is passed on
        // unchecked. The cast requires the activity to implement OnItemClickListener, otherwise it
        // throws ClassCastException.
        int position = mRv.getChildLayoutPosition(v);
        ((OnItemClickListener) mContext).onRecommendedItemClick(position);
    }


    /**
     * Looks up the child views once per item view, so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llRoot;
        ImageView ivImg;
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.llRoot);
            ivImg = itemView.findViewById(R.id.ivImg);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    public interface OnItemClickListener {
        void onRecommendedItemClick(int position);
    }
}
