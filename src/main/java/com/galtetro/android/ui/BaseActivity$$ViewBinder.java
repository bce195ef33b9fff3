package com.galtetro.android.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;
import com.galtetro.android.ui.views.CommonTitleBar;

/**
 * Binds the fields every screen shares. ButterKnife also uses it for screens without a binder of
 * their own (it walks up the class chain).
 */
public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BaseActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Optional: the main, welcome, advertise and splash layouts have no title bar.
      target.mTitleBar = finder.findOptionalViewAsType(source, R.id.common_title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleBar = null;

      this.target = null;
    }
  }
}
