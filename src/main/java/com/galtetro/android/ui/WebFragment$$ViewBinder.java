/*
 * Binds the seven views a WebFragment needs to their layout ids, and clears them again on unbind.
 * bind hands off to InnerUnbinder, whose constructor does every lookup at once, so the fragment's
 * view fields are set as soon as bind returns.
 */
package com.galtetro.android.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;
import com.galtetro.android.ui.views.AccountLockingView;
import com.galtetro.android.ui.views.CommonTitleBar;

import www.com.library.view.ProgressBarLoading;
import www.com.library.view.X5WebView;

public class WebFragment$$ViewBinder<T extends com.galtetro.android.ui.WebFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target only between binding and unbinding; a null target marks the bindings as
   * cleared.
   */
  protected static class InnerUnbinder<T extends com.galtetro.android.ui.WebFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws, naming the field, when the id is absent from source, so a
      // layout missing any of these ids cannot be bound.
      target.mTitleBar = finder.findRequiredViewAsType(source, R.id.main_tab_title_bar, "field 'mTitleBar'", CommonTitleBar.class);
      target.topView = finder.findRequiredView(source, R.id.top_divide, "field 'topView'");
      target.mProgressView = finder.findRequiredView(source, R.id.loading_progress_view, "field 'mProgressView'");
      target.mErrorView = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorView'");
      target.mTopProgress = finder.findRequiredViewAsType(source, R.id.top_progress, "field 'mTopProgress'", ProgressBarLoading.class);
      target.mAccountLockingView = finder.findRequiredViewAsType(source, R.id.locking_tips_layout, "field 'mAccountLockingView'", AccountLockingView.class);
      target.mWebView = finder.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", X5WebView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call ends here, because the first one set target to null below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTitleBar = null;
      target.topView = null;
      target.mProgressView = null;
      target.mErrorView = null;
      target.mTopProgress = null;
      target.mAccountLockingView = null;
      target.mWebView = null;

      this.target = null;
    }
  }
}
