/*
 * Binds AppUserProtocolActivity's text view to mAppDesView on top of the base activity binder. The
 * base views are bound before this field, and they are unbound before the field is cleared.
 */
package com.galtetro.android.ui.system;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.galtetro.android.R;
import com.galtetro.android.ui.BaseActivity$$ViewBinder;

public class AppUserProtocolActivity$$ViewBinder<T extends AppUserProtocolActivity> extends BaseActivity$$ViewBinder<T> {
  @Override 
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder does all lookups in its constructor, so the returned object is ready to unbind.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AppUserProtocolActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Throws, with a message naming mAppDesView, if qpp_des_view is missing or is not a
      // TextView.
      target.mAppDesView = finder.findRequiredViewAsType(source, R.id.qpp_des_view, "field 'mAppDesView'", TextView.class);
    }

    @Override public void unbind() {
      // Copied before super.unbind, which may clear this.target, so the field can still be nulled
      // afterwards.
      final T target = this.target;

      super.unbind();

      target.mAppDesView = null;
    }
  }
}
