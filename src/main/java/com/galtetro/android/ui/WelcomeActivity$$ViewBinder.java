/*
 * Binds the splash activity's layout and top image view after the base activity's bindings, and
 * clears both again on unbind.
 */
package com.galtetro.android.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.galtetro.android.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new WelcomeActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WelcomeActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Both lookups are required, so a layout lacking either ID fails at bind time instead of
      // leaving a null field.
      target.mlayout = finder.findRequiredViewAsType(source, R.id.welacome_layout, "field 'mlayout'", RelativeLayout.class);
      target.mImageView = finder.findRequiredViewAsType(source, R.id.image_top, "field 'mImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
      // Read before super.unbind so the two fields below are still cleared whatever the base
      // unbind does to its own state.
      T target = this.target;

      super.unbind();

      target.mlayout = null;
      target.mImageView = null;
    }
  }
}
