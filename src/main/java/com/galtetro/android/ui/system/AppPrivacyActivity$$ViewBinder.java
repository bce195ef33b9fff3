/*
 * Binds AppPrivacyActivity's text view onto mAppDesView on top of the base activity binder. The
 * base views are bound before this field, and they are unbound before the field is set to null.
 */
package com.galtetro.android.ui.system;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.galtetro.android.R;
import com.galtetro.android.ui.BaseActivity$$ViewBinder;

public class AppPrivacyActivity$$ViewBinder<T extends AppPrivacyActivity> extends BaseActivity$$ViewBinder<T> {
  @Override 
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder's constructor performs every lookup, so the returned object already holds a
    // bound target.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AppPrivacyActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Throws, naming mAppDesView, if qpp_des_view is missing or is not a TextView.
      target.mAppDesView = finder.findRequiredViewAsType(source, R.id.qpp_des_view, "field 'mAppDesView'", TextView.class);
    }

    @Override public void unbind() {
      // The target is kept locally because super.unbind may clear this.target before the field is
      // nulled.
      final T target = this.target;

      super.unbind();

      target.mAppDesView = null;
    }
  }
}
