/*
 * Binds the ad screen's views into an AdvertiseActivity. The constructor first lets the parent
 * binder do its lookups, then stores the image and skip label in the activity's fields and sends
 * debounced clicks on the label to the activity's skip method. unbind reverses all of this.
 */
package com.galtetro.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.galtetro.android.R;

public class AdvertiseActivity$$ViewBinder<T extends AdvertiseActivity>
  extends BaseActivity$$ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new InnerUnbinder<T>(target, finder, source);
  }
  
  protected static class InnerUnbinder<T extends AdvertiseActivity>
    extends BaseActivity$$ViewBinder.InnerUnbinder<T>
  {
    private View skipView;
    
    protected InnerUnbinder(final T target, Finder finder, Object source)
    {
      super(target, finder, source);
      target.adImage = finder.findRequiredViewAsType(source, R.id.iv_ad, "field 'adImage'", ImageView.class);
      View view = finder.findRequiredView(source, R.id.tv_skip, "field 'skip' and method 'skip'");
      target.skip = ((TextView)finder.castView(view, R.id.tv_skip, "field 'skip'"));
      // The view is kept here so unbind can remove its click listener after the activity's own
      // field has been cleared.
      this.skipView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clickedView)
        {
          target.skip(clickedView);
        }
      });
    }
    
    @Override
    public void unbind()
    {
      // The target is captured before super.unbind() runs, so the fields below are cleared on that
      // same activity.
      AdvertiseActivity boundTarget = (AdvertiseActivity)target;
      super.unbind();
      boundTarget.adImage = null;
      boundTarget.skip = null;
      this.skipView.setOnClickListener(null);
      this.skipView = null;
    }
  }
}
