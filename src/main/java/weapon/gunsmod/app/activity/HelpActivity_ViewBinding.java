/*
 * Binds HelpActivity's single text view for ButterKnife, looking it up in the given tree, or in
 * the window's decor view for the one-argument form. unbind nulls the field again. A second unbind
 * throws IllegalStateException because target is cleared first.
 */
package weapon.gunsmod.app.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import weapon.gunsmod.app.R;
import weapon.gunsmod.app.view.TextView;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
