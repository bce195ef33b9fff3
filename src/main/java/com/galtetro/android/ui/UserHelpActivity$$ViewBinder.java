/*
 * Butter Knife view binding for the help screen. The base binder binds its own views first, then
 * the page indicator and the pager are found by id and stored in the activity's fields. Unbinding
 * clears those two fields after the base unbind runs.
 */
package com.galtetro.android.ui;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.galtetro.android.R;

import www.com.library.view.ScrollPoints;

// Generated code from Butter Knife. Do not modify!
public class UserHelpActivity$$ViewBinder<T extends com.galtetro.android.ui.UserHelpActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.galtetro.android.ui.UserHelpActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // A required lookup, so a missing id or a view of another type fails at bind time.
      target.scrollPoints = finder.findRequiredViewAsType(source, R.id.scrollPoints, "field 'scrollPoints'", ScrollPoints.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.userhelp_page, "field 'viewPager'", ViewPager.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.scrollPoints = null;
      target.viewPager = null;
    }
  }
}
