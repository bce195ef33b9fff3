/*
 * Sets GroupView's mView to the TextView with id item_title when bound, and nulls it on unbind.
 * The typed lookup also fails if that view is not a TextView.
 */
package com.galtetro.android.ui.system;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;

/**
 * Binds the group row holder of the settings list by id; every lookup is required.
 */
public class AppSystemFragment$SystemTypeAdapter$GroupView$$ViewBinder<T extends AppSystemFragment.SystemTypeAdapter.GroupView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AppSystemFragment.SystemTypeAdapter.GroupView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared last, so unbinding twice throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mView = null;

      this.target = null;
    }
  }
}
