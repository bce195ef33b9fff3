/*
 * Fills ItemView's seven row fields from the row's views by id when bound, and nulls the same
 * seven on unbind so the holder keeps no views. Five of the lookups also check the view's class
 * (TextView, TintImageTextView or ImageView) and fail on a mismatch, while mTipsView and divider
 * accept any View. target is cleared last, so a second unbind throws.
 */
package com.galtetro.android.ui.system;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;

import www.com.library.view.TintImageTextView;

/**
 * Binds the child row holder of the settings list by id; every lookup is required.
 */
public class AppSystemFragment$SystemTypeAdapter$ItemView$$ViewBinder<T extends AppSystemFragment.SystemTypeAdapter.ItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AppSystemFragment.SystemTypeAdapter.ItemView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mView = finder.findRequiredViewAsType(source, R.id.item_title, "field 'mView'", TextView.class);
      target.newTips = finder.findRequiredViewAsType(source, R.id.new_tips, "field 'newTips'", TextView.class);
      // Requires a TintImageTextView; a plain TextView with this id fails the lookup.
      target.mItemValue = finder.findRequiredViewAsType(source, R.id.item_value, "field 'mItemValue'", TintImageTextView.class);
      target.mImageView = finder.findRequiredViewAsType(source, R.id.item_icon, "field 'mImageView'", ImageView.class);
      target.mTipsView = finder.findRequiredView(source, R.id.message_tips, "field 'mTipsView'");
      target.mImageNews = finder.findRequiredViewAsType(source, R.id.item_news, "field 'mImageNews'", ImageView.class);
      target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls all seven fields set in the constructor.
      target.mView = null;
      target.newTips = null;
      target.mItemValue = null;
      target.mImageView = null;
      target.mTipsView = null;
      target.mImageNews = null;
      target.divider = null;

      this.target = null;
    }
  }
}
