/*
 * Binds AppDesActivity's description TextView on top of the base activity binder. The base views
 * are bound before mAppDesView, and they are unbound before the field is cleared.
 */
package com.galtetro.android.ui.system;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.galtetro.android.R;
import com.galtetro.android.ui.BaseActivity$$ViewBinder;

public class AppDesActivity$$ViewBinder<T extends AppDesActivity> extends BaseActivity$$ViewBinder<T> {
  @Override 
  public Unbinder bind(Finder finder, T target, Object source) {
    // All view lookups happen in the unbinder's constructor, so the returned object already holds
    // a bound target.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AppDesActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // findRequiredViewAsType throws, with an error naming the field, if qpp_des_view is absent
      // or is not a TextView.
      target.mAppDesView = finder.findRequiredViewAsType(source, R.id.qpp_des_view, "field 'mAppDesView'", TextView.class);
    }

    @Override public void unbind() {
      // The target is copied first because super.unbind may clear this.target, and the local copy
      // is still needed to null the field.
      final T target = this.target;

      super.unbind();

      target.mAppDesView = null;
    }
  }
}
