/*
 * Connects MainActivity's views and click handlers to its fields and methods, and later releases
 * them. The constructor looks up each required view by id in the source view. It stores the view
 * in the activity's field and routes the three button clicks to the activity's handler methods.
 * unbind() clears those fields and listeners and can run only once.
 */
package weapon.gunsmod.app.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import weapon.gunsmod.app.R;
import weapon.gunsmod.app.view.Button;
import weapon.gunsmod.app.view.LoadView;
import weapon.gunsmod.app.view.RecommendedRecyclerView;
import weapon.gunsmod.app.view.TextView;
import weapon.gunsmod.app.view.ViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnGpView;

  private View btnInstallView;

  private View btnHelpView;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no source view given, the window's decor view is searched, so the activity's content
    // view must be set before this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecommendedRecyclerView.class);
    target.tvRecommended = Utils.findRequiredViewAsType(source, R.id.tvRecommended, "field 'tvRecommended'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", android.widget.TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", android.widget.TextView.class);
    // The button serves both as a field and as a click target. It is found once and then cast, and
    // the untyped view is kept so that unbind() can remove its listener.
    view = Utils.findRequiredView(source, R.id.btnGp, "field 'btnGp' and method 'btnGpCl'");
    target.btnGp = Utils.castView(view, R.id.btnGp, "field 'btnGp'", android.widget.TextView.class);
    btnGpView = view;
    // DebouncingOnClickListener passes only one click through at a time, so a quick double tap
    // calls btnGpCl once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnGpCl();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInstall, "field 'btnInstall' and method 'btnInstallCl'");
    target.btnInstall = Utils.castView(view, R.id.btnInstall, "field 'btnInstall'", Button.class);
    btnInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnInstallCl();
      }
    });
    target.vLoad = Utils.findRequiredViewAsType(source, R.id.vLoad, "field 'vLoad'", LoadView.class);
    // btnHelp has no field on the activity, only a click handler, so only its view reference is
    // kept here.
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
    MainActivity target = this.target;
    // target doubles as the "still bound" flag, so a second unbind() call fails rather than
    // clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.rv = null;
    target.tvRecommended = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.btnGp = null;
    target.btnInstall = null;
    target.vLoad = null;

    // Removing each listener drops the anonymous class's hold on the activity, so views that
    // outlive it do not keep it in memory.
    btnGpView.setOnClickListener(null);
    btnGpView = null;
    btnInstallView.setOnClickListener(null);
    btnInstallView = null;
    btnHelpView.setOnClickListener(null);
    btnHelpView = null;
  }
}
