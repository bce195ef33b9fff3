/*
 * Wires an AccountChangeView to its inflated children. bind creates an InnerUnbinder, whose
 * constructor looks up each required view from the source and stores it into the target's fields.
 * It also attaches debounced click listeners to the two row layouts, which call onSwitchClick and
 * onExpandClick. unbind reverses all of this by nulling the fields and detaching both listeners,
 * and it works only once per binding.
 */
package com.galtetro.android.ui.quote2.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;

import www.com.library.view.TintImageView;

public class AccountChangeView$$ViewBinder<T extends AccountChangeView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AccountChangeView> implements Unbinder {
    protected T target;

    /**
     * Keeps its own reference to the one_layout view, so unbind can still detach the listener
     * after the target field has been cleared.
     */
    private View view2131755180;

    private View view2131755182;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the id is absent, so the layout must contain one_layout. The
      // same view serves as both the field and the click source.
      view = finder.findRequiredView(source, R.id.one_layout, "field 'mOneLayout' and method 'onSwitchClick'");
      target.mOneLayout = finder.castView(view, R.id.one_layout, "field 'mOneLayout'");
      view2131755180 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSwitchClick();
        }
      });
      view = finder.findRequiredView(source, R.id.two_layout, "field 'mTwoLayout' and method 'onExpandClick'");
      target.mTwoLayout = finder.castView(view, R.id.two_layout, "field 'mTwoLayout'");
      view2131755182 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onExpandClick();
        }
      });
      target.mUpView = finder.findRequiredViewAsType(source, R.id.tv_up, "field 'mUpView'", TextView.class);
      target.mDownView = finder.findRequiredViewAsType(source, R.id.tv_down, "field 'mDownView'", TextView.class);
      target.mArrowup = finder.findRequiredViewAsType(source, R.id.arrow_up, "field 'mArrowup'", TintImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call finds target already null and throws, instead of working on views
      // that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mOneLayout = null;
      target.mTwoLayout = null;
      target.mUpView = null;
      target.mDownView = null;
      target.mArrowup = null;

      // The listeners are removed through the saved references because the target fields were set
      // to null just above.
      view2131755180.setOnClickListener(null);
      view2131755180 = null;
      view2131755182.setOnClickListener(null);
      view2131755182 = null;

      this.target = null;
    }
  }
}
