/*
 * Binds a UserInfoHBar to its inflated children. The InnerUnbinder constructor looks up five
 * required views and stores them into the target's fields. It attaches debounced click listeners
 * to the right arrow, the deposit button and the guest layout, which call onRightArrowClick,
 * onToDepositClick and onGuestClick. It keeps its own references to those three clickable views so
 * that unbind can clear their listeners after nulling the target fields. unbind works once and
 * then throws.
 */
package com.galtetro.android.ui.quote2.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;

public class UserInfoHBar$$ViewBinder<T extends UserInfoHBar> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserInfoHBar> implements Unbinder {
    protected T target;

    /**
     * The saved clickable views are used by unbind instead of the target fields, which it has
     * already set to null by then.
     */
    private View view2131755190;

    private View view2131755191;

    private View view2131755188;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup fails if its id is missing, so the inflated layout must contain all five ids,
      // with change_view being an AccountChangeView.
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.user_profit_view, "field 'mRecyclerView'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.user_profit_right, "field 'mRightBtn' and method 'onRightArrowClick'");
      target.mRightBtn = finder.castView(view, R.id.user_profit_right, "field 'mRightBtn'");
      view2131755190 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onRightArrowClick();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_to_deposit, "field 'mdeposit' and method 'onToDepositClick'");
      target.mdeposit = finder.castView(view, R.id.btn_to_deposit, "field 'mdeposit'");
      view2131755191 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onToDepositClick();
        }
      });
      view = finder.findRequiredView(source, R.id.troust_layout, "field 'mGuestlayout' and method 'onGuestClick'");
      target.mGuestlayout = finder.castView(view, R.id.troust_layout, "field 'mGuestlayout'");
      view2131755188 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onGuestClick();
        }
      });
      // The nested AccountChangeView is only stored here; its own children are bound inside its
      // own constructor.
      target.mChangeView = finder.findRequiredViewAsType(source, R.id.change_view, "field 'mChangeView'", AccountChangeView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind again after it has cleared target throws instead of touching released
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRecyclerView = null;
      target.mRightBtn = null;
      target.mdeposit = null;
      target.mGuestlayout = null;
      target.mChangeView = null;

      view2131755190.setOnClickListener(null);
      view2131755190 = null;
      view2131755191.setOnClickListener(null);
      view2131755191 = null;
      view2131755188.setOnClickListener(null);
      view2131755188 = null;

      this.target = null;
    }
  }
}
