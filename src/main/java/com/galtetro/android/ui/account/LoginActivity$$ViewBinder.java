/*
 * Connects the login screen's views and click handlers to a LoginActivity and later releases them.
 * bind returns an InnerUnbinder, whose constructor first lets the BaseActivity binder run. It then
 * looks up each required view in source through the Finder, stores seven of them in the target's
 * fields, and gives nine of them a DebouncingOnClickListener that calls one target method. Each
 * clickable view is also kept in a private field so that unbind can remove its listener after the
 * base unbind has run.
 */
package com.galtetro.android.ui.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.galtetro.android.R;
import com.galtetro.android.ui.BaseActivity$$ViewBinder;

import www.com.library.view.TintImageView;
import www.com.library.view.TintTextView;

@SuppressWarnings("ALL")
public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the views it put click listeners on, so that unbind can detach them. The target fields
   * it fills must be visible to this package for the direct assignments below to compile.
   */
  protected static class InnerUnbinder<T extends LoginActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Each of the nine view fields is set once in the constructor and nulled in unbind. Views
     * bound only for a method, such as the forgot-password link, are kept here too.
     */
    private View view2131755242;

    private View view2131755243;

    private View view2131755247;

    private View view2131755253;

    private View view2131755252;

    private View view2131755254;

    private View view2131755251;

    private View view2131755255;

    private View view2131755257;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // The base binder runs first, so the views that BaseActivity needs are bound before the
      // login views.
      super(target, finder, source);

      View view;
      // The description string names the field and the method that need this view, so a lookup
      // error can point to what was being bound.
      view = finder.findRequiredView(source, R.id.login_real_type, "field 'mRealTypeView' and method 'changRealAcc'");
      // castView converts the found view to the field's declared type and uses the shorter
      // description if the cast fails.
      target.mRealTypeView = (TintTextView) finder.castView(view, R.id.login_real_type, "field 'mRealTypeView'");
      view2131755242 = view;
      // The debouncing listener holds back rapid repeat clicks, so a quick double tap calls
      // changRealAcc once rather than twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.changRealAcc();
        }
      });
      view = finder.findRequiredView(source, R.id.login_demo_type, "field 'mDemoTypeView' and method 'changDemoAcc'");
      target.mDemoTypeView = (TintTextView) finder.castView(view, R.id.login_demo_type, "field 'mDemoTypeView'");
      view2131755243 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.changDemoAcc();
        }
      });
      // Views with no click method are found and cast in one call, and they are not kept in a view
      // field because unbind has no listener to clear on them.
      target.mLoginEditView = finder.findRequiredViewAsType(source, R.id.loginnameEditText, "field 'mLoginEditView'", EditText.class);
      view = finder.findRequiredView(source, R.id.login_drop_down, "field 'mLoginDropView' and method 'dropDownFuc'");
      target.mLoginDropView = (TintImageView) finder.castView(view, R.id.login_drop_down, "field 'mLoginDropView'");
      view2131755247 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.dropDownFuc();
        }
      });
      target.mPassWordView = finder.findRequiredViewAsType(source, R.id.password, "field 'mPassWordView'", EditText.class);
      target.mSavePassView = finder.findRequiredViewAsType(source, R.id.login_remember_password, "field 'mSavePassView'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.tv_login_error, "field 'mLoginErrorView' and method 'onErrorView'");
      target.mLoginErrorView = (TintTextView) finder.castView(view, R.id.tv_login_error, "field 'mLoginErrorView'");
      view2131755253 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onErrorView();
        }
      });
      // No field is assigned here, but the view is still kept so that its listener can be removed
      // in unbind.
      view = finder.findRequiredView(source, R.id.login_forgot_password, "method 'openForgotView'");
      view2131755252 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openForgotView();
        }
      });
      view = finder.findRequiredView(source, R.id.sign_in_button, "method 'accLogin'");
      view2131755254 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.accLogin();
        }
      });
      view = finder.findRequiredView(source, R.id.tourist_in_button, "method 'touristLogin'");
      view2131755251 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.touristLogin();
        }
      });
      view = finder.findRequiredView(source, R.id.open_account_button, "method 'openRealUrl'");
      view2131755255 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openRealUrl();
        }
      });
      view = finder.findRequiredView(source, R.id.sign_in_wx_btn, "method 'WXLoginIn'");
      view2131755257 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.WXLoginIn();
        }
      });
    }

    @Override
    public void unbind() {
      // The target is copied to a local before super.unbind, so the clears below do not depend on
      // this.target after the base class has finished its own unbind.
      final T target = this.target;

      super.unbind();
      // Nulling the fields stops the activity from holding view references once it is unbound.
      target.mRealTypeView = null;
      target.mDemoTypeView = null;
      target.mLoginEditView = null;
      target.mLoginDropView = null;
      target.mPassWordView = null;
      target.mSavePassView = null;
      target.mLoginErrorView = null;
      // The listener is cleared before the reference is dropped, because the anonymous listener
      // keeps the target reachable through the view.
      view2131755242.setOnClickListener(null);
      view2131755242 = null;
      view2131755243.setOnClickListener(null);
      view2131755243 = null;
      view2131755247.setOnClickListener(null);
      view2131755247 = null;
      view2131755253.setOnClickListener(null);
      view2131755253 = null;
      view2131755252.setOnClickListener(null);
      view2131755252 = null;
      view2131755254.setOnClickListener(null);
      view2131755254 = null;
      view2131755251.setOnClickListener(null);
      view2131755251 = null;
      view2131755255.setOnClickListener(null);
      view2131755255 = null;
      view2131755257.setOnClickListener(null);
      view2131755257 = null;
    }
  }
}
