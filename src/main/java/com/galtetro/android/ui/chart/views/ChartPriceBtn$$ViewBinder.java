/*
 * Binds the child views of a ChartPriceBtn to its fields and sends clicks on the sell and buy
 * layouts to clickSaleBtn and clickBuyBtn. bind only creates an InnerUnbinder, and its constructor
 * does every lookup at once, failing if any required view is absent. The two clickable views are
 * kept so that unbind can detach their listeners. unbind then clears every bound field and the
 * target, so a second unbind throws.
 */
package com.galtetro.android.ui.chart.views;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;

import www.com.library.view.PriceTextView;

public class ChartPriceBtn$$ViewBinder<T extends ChartPriceBtn> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and both clickable views between bind and unbind; a null target means the
   * bindings were cleared.
   */
  protected static class InnerUnbinder<T extends ChartPriceBtn> implements Unbinder {
    protected T target;

    private View view2131755356;

    private View view2131755359;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // One lookup serves as both the mSaleLayout field and the click source, and that view is
      // kept so unbind can detach its listener.
      view = finder.findRequiredView(source, R.id.sell_price_layout, "field 'mSaleLayout' and method 'clickSaleBtn'");
      target.mSaleLayout = finder.castView(view, R.id.sell_price_layout, "field 'mSaleLayout'");
      view2131755356 = view;
      // The debouncing listener calls the target's handler only through doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickSaleBtn();
        }
      });
      view = finder.findRequiredView(source, R.id.buy_price_layout, "field 'mBuyLayout' and method 'clickBuyBtn'");
      target.mBuyLayout = finder.castView(view, R.id.buy_price_layout, "field 'mBuyLayout'");
      view2131755359 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickBuyBtn();
        }
      });
      // These views take no listener, so unbind only has to null the fields.
      target.mSaleTitle = finder.findRequiredViewAsType(source, R.id.sell_price_title, "field 'mSaleTitle'", TextView.class);
      target.mBuyTitle = finder.findRequiredViewAsType(source, R.id.buy_price_title, "field 'mBuyTitle'", TextView.class);
      target.mSaleV = finder.findRequiredViewAsType(source, R.id.sell_price, "field 'mSaleV'", PriceTextView.class);
      target.mBuyV = finder.findRequiredViewAsType(source, R.id.buy_price, "field 'mBuyV'", PriceTextView.class);
      target.mSpreedPrice = finder.findRequiredViewAsType(source, R.id.spreed_view, "field 'mSpreedPrice'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of dereferencing views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSaleLayout = null;
      target.mBuyLayout = null;
      target.mSaleTitle = null;
      target.mBuyTitle = null;
      target.mSaleV = null;
      target.mBuyV = null;
      target.mSpreedPrice = null;

      // Removing the listeners drops the anonymous listener objects, which capture the target.
      view2131755356.setOnClickListener(null);
      view2131755356 = null;
      view2131755359.setOnClickListener(null);
      view2131755359 = null;

      this.target = null;
    }
  }
}
