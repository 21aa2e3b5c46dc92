/*
 * Wires FinishActivity's views and click handlers for ButterKnife. The constructor looks up each
 * required view in the source tree, assigns the annotated fields and attaches debouncing click
 * listeners that call the activity's handler methods. unbind reverses all of this. The
 * one-argument form uses the window's decor view as source, so the layout must already be set.
 */
package weapon.gunsmod.app.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import weapon.gunsmod.app.R;
import weapon.gunsmod.app.view.Button;
import weapon.gunsmod.app.view.RecommendedRecyclerView;
import weapon.gunsmod.app.view.TextView;

public class FinishActivity_ViewBinding implements Unbinder {
  private FinishActivity target;

  private View btnBonusView;
  private View btnStartView;
  private View btnHelpView;

  @UiThread
  public FinishActivity_ViewBinding(FinishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FinishActivity_ViewBinding(final FinishActivity target, View source) {
    this.target = target;

    View view;
    target.tvRecommended = Utils.findRequiredViewAsType(source, R.id.tvRecommended, "field 'tvRecommended'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecommendedRecyclerView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    // btnBonus is both a field and a click target, so it is found once and then cast; btnStart and
    // btnHelp only get listeners.
    view = Utils.findRequiredView(source, R.id.btnBonus, "field 'btnBonus' and method 'btnBonusCl'");
    target.btnBonus = Utils.castView(view, R.id.btnBonus, "field 'btnBonus'", Button.class);
    btnBonusView = view;
    // The debouncing listener filters rapid repeat taps before calling btnBonusCl.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBonusCl();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStart, "method 'btnStartCl'");
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnStartCl();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHelp, "method 'btnHelpCl'");
    btnHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnHelpCl();
      }
    });
  }

  @Override
  public void unbind() {
    FinishActivity target = this.target;
    // target is cleared first, so a second unbind fails with IllegalStateException instead of
    // touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecommended = null;
    target.rv = null;
    target.tvText = null;
    target.btnBonus = null;

    // Removing the listeners drops their captured reference to the activity.
    btnBonusView.setOnClickListener(null);
    btnBonusView = null;
    btnStartView.setOnClickListener(null);
    btnStartView = null;
    btnHelpView.setOnClickListener(null);
    btnHelpView = null;
  }
}
