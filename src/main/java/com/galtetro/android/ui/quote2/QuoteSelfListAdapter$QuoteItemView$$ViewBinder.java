/*
 * Binds the views of one quote row to a QuoteItemView holder and wires their clicks. bind does all
 * the work in the InnerUnbinder constructor. It looks up each view by id, stores it in the
 * holder's public fields, and attaches debounced listeners that forward to onProductClick and
 * onMenuClick. The returned unbinder keeps the two clicked views so unbind can detach their
 * listeners and clear the holder's fields. It may be used once: a second unbind throws.
 */
package com.galtetro.android.ui.quote2;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;

import www.com.library.view.PriceTextView;

public class QuoteSelfListAdapter$QuoteItemView$$ViewBinder<T extends QuoteSelfListAdapter.QuoteItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned InnerUnbinder is the only handle for releasing the fields and listeners set
    // here.
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends QuoteSelfListAdapter.QuoteItemView> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.productItemView because unbind clears the holder field before it
     * detaches this view's listener.
     */
    private View productItemClickView;

    /**
     * The menu button has no holder field, so this reference is the only way unbind can reach its
     * listener.
     */
    private View menuClickView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when source has no view with this id, so the row layout must
      // contain ll_product_item.
      view = finder.findRequiredView(source, R.id.ll_product_item, "field 'productItemView' and method 'onProductClick'");
      target.productItemView = view;
      productItemClickView = view;
      // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a
      // quick double tap runs doClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onProductClick();
        }
      });
      target.tvProductName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'tvProductName'", TextView.class);
      target.tvProductSubName = finder.findRequiredViewAsType(source, R.id.product_sub_name, "field 'tvProductSubName'", TextView.class);
      target.tvProductState = finder.findRequiredViewAsType(source, R.id.product_states, "field 'tvProductState'", TextView.class);
      target.tvProductType = finder.findRequiredViewAsType(source, R.id.product_type, "field 'tvProductType'", TextView.class);
      target.tvSellPrice = finder.findRequiredViewAsType(source, R.id.sell_price, "field 'tvSellPrice'", PriceTextView.class);
      target.tvBuyPrice = finder.findRequiredViewAsType(source, R.id.buy_price, "field 'tvBuyPrice'", PriceTextView.class);
      // Only a listener is attached here, because the holder declares no field for product_menu.
      view = finder.findRequiredView(source, R.id.product_menu, "method 'onMenuClick'");
      menuClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The menu button itself is passed, so the popup anchors to it rather than to the whole
          // row.
          target.onMenuClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.productItemView = null;
      target.tvProductName = null;
      target.tvProductSubName = null;
      target.tvProductState = null;
      target.tvProductType = null;
      target.tvSellPrice = null;
      target.tvBuyPrice = null;

      // Detaching the listeners drops the anonymous classes that still hold target.
      productItemClickView.setOnClickListener(null);
      productItemClickView = null;
      menuClickView.setOnClickListener(null);
      menuClickView = null;

      this.target = null;
    }
  }
}
