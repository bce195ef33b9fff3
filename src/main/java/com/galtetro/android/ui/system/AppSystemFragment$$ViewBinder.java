/*
 * Connects AppSystemFragment to its layout. bind creates an InnerUnbinder whose constructor looks
 * up each view by id, sets the fragment's fields and attaches click listeners that call the
 * fragment's handlers; unbind reverses all of this. A failed lookup throws during bind with the
 * description text that names the field or method. The set button gets only a handler, with no
 * field. Because target is cleared at the end of unbind, a second unbind throws.
 */
package com.galtetro.android.ui.system;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;

/**
 * Binds AppSystemFragment's views and click handlers by id; every lookup is required.
 */
public class AppSystemFragment$$ViewBinder<T extends AppSystemFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All the binding work happens in the unbinder's constructor.
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AppSystemFragment> implements Unbinder {
    /**
     * Set to null at the end of unbind, which marks the bindings as removed.
     */
    protected T target;

    /**
     * Views with listeners are kept here so unbind can detach them after the fragment's fields are
     * cleared.
     */
    private View viewAccountBtn;
    private View viewChangeAccount;
    private View viewAssetsBtn;
    private View viewDepositBtn;
    private View viewDrawBtn;
    private View viewContactBtn;
    private View viewLoginBtn;
    private View viewOpenAccountBtn;
    private View viewSetBtn;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The typed lookup also requires the view to be a FullExpandListView.
      target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", FullExpandListView.class);
      target.assetLayout = finder.findRequiredView(source, R.id.asset_layout, "field 'assetLayout'");
      target.drawLayout = finder.findRequiredView(source, R.id.draw_layout, "field 'drawLayout'");
      // The description names both the field and the method, so a failure points at both.
      view = finder.findRequiredView(source, R.id.account_btn, "field 'mAccountBtn' and method 'onAccountClick'");
      // Casts the view already found to the field's type; no second lookup is made.
      target.mAccountBtn = finder.castView(view, R.id.account_btn, "field 'mAccountBtn'");
      viewAccountBtn = view;
      // A debouncing listener, so rapid repeat taps don't call the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAccountClick();
        }
      });
      view = finder.findRequiredView(source, R.id.change_account, "field 'mChangeAccountBtn' and method 'onChangeAccountClick'");
      target.mChangeAccountBtn = finder.castView(view, R.id.change_account, "field 'mChangeAccountBtn'");
      viewChangeAccount = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onChangeAccountClick();
        }
      });
      view = finder.findRequiredView(source, R.id.assets_btn, "field 'mAssetsBtn' and method 'onAssetsClick'");
      target.mAssetsBtn = finder.castView(view, R.id.assets_btn, "field 'mAssetsBtn'");
      viewAssetsBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAssetsClick();
        }
      });
      view = finder.findRequiredView(source, R.id.deposit_btn, "field 'mDepositBtn' and method 'onDepositClick'");
      target.mDepositBtn = finder.castView(view, R.id.deposit_btn, "field 'mDepositBtn'");
      viewDepositBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDepositClick();
        }
      });
      view = finder.findRequiredView(source, R.id.draw_btn, "field 'mDrawBtn' and method 'onDrawClick'");
      target.mDrawBtn = finder.castView(view, R.id.draw_btn, "field 'mDrawBtn'");
      viewDrawBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDrawClick();
        }
      });
      view = finder.findRequiredView(source, R.id.contact_btn, "field 'mContactBtn' and method 'onContactClick'");
      target.mContactBtn = finder.castView(view, R.id.contact_btn, "field 'mContactBtn'");
      viewContactBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onContactClick();
        }
      });
      view = finder.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onLoginClick'");
      target.mLoginBtn = finder.castView(view, R.id.login_btn, "field 'mLoginBtn'");
      viewLoginBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLoginClick();
        }
      });
      view = finder.findRequiredView(source, R.id.open_account_btn, "field 'mOpenBtn' and method 'onOpenClick'");
      target.mOpenBtn = finder.castView(view, R.id.open_account_btn, "field 'mOpenBtn'");
      viewOpenAccountBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onOpenClick();
        }
      });
      // Handler only: there is no fragment field for this id, so unbind just detaches its
      // listener.
      view = finder.findRequiredView(source, R.id.set_btn, "method 'onSetClick'");
      viewSetBtn = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSetClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The fragment keeps no view references after unbind.
      target.listView = null;
      target.assetLayout = null;
      target.drawLayout = null;
      target.mAccountBtn = null;
      target.mChangeAccountBtn = null;
      target.mAssetsBtn = null;
      target.mDepositBtn = null;
      target.mDrawBtn = null;
      target.mContactBtn = null;
      target.mLoginBtn = null;
      target.mOpenBtn = null;

      // Detaching the listeners stops the views from reaching the fragment through its handlers.
      viewAccountBtn.setOnClickListener(null);
      viewAccountBtn = null;
      viewChangeAccount.setOnClickListener(null);
      viewChangeAccount = null;
      viewAssetsBtn.setOnClickListener(null);
      viewAssetsBtn = null;
      viewDepositBtn.setOnClickListener(null);
      viewDepositBtn = null;
      viewDrawBtn.setOnClickListener(null);
      viewDrawBtn = null;
      viewContactBtn.setOnClickListener(null);
      viewContactBtn = null;
      viewLoginBtn.setOnClickListener(null);
      viewLoginBtn = null;
      viewOpenAccountBtn.setOnClickListener(null);
      viewOpenAccountBtn = null;
      viewSetBtn.setOnClickListener(null);
      viewSetBtn = null;

      this.target = null;
    }
  }
}
