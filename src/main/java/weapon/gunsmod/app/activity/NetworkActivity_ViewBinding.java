/*
 * Connects NetworkActivity's subtitle view to its field and routes its clicks to tvSubtitleCl, and
 * unbind() releases both once.
 */
package weapon.gunsmod.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import weapon.gunsmod.app.R;

public class NetworkActivity_ViewBinding implements Unbinder {
  private NetworkActivity target;

  private View tvSubtitleView;

  public NetworkActivity_ViewBinding(NetworkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NetworkActivity_ViewBinding(NetworkActivity target, View source) {
    this.target = target;

    View view;
    // The view is kept untyped so that unbind() can remove its click listener after the field is
    // cleared.
    view = Utils.findRequiredView(source, R.id.tvSubtitle, "field 'tvSubtitle' and method 'tvSubtitleCl'");
    target.tvSubtitle = Utils.castView(view, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
    tvSubtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvSubtitleCl();
      }
    });
  }

  @Override
  public void unbind() {
    NetworkActivity target = this.target;
    // A second unbind() call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubtitle = null;

    tvSubtitleView.setOnClickListener(null);
    tvSubtitleView = null;
  }
}
