/*
 * Connects CalendarSelectLayout's view fields to the views in its inflated layout and sends their
 * clicks to its handler methods. bind only creates an InnerUnbinder, whose constructor does all
 * the lookup work. The constructor finds each required view by id, stores it in the target's
 * field, and attaches a debounced click listener to the four clickable views. Those four views are
 * also kept in the unbinder, so that unbind can remove their listeners after the target's fields
 * have been nulled. unbind may be called only once.
 */
package com.galtetro.android.ui.views.calendar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.galtetro.android.R;

import www.com.library.view.TintTextView;

public class CalendarSelectLayout$$ViewBinder<T extends CalendarSelectLayout> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CalendarSelectLayout> implements Unbinder {
    protected T target;

    /**
     * References to the clickable views, held so unbind can remove their listeners even though the
     * target's fields are already null by then.
     */
    private View chooseView;

    private View todayView;

    private View weekView;

    private View monthView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with an exception that quotes this description if the layout has no
      // view with this id. A layout change that drops the id therefore breaks construction, not a
      // later click.
      view = finder.findRequiredView(source, R.id.calendar_choose, "field 'calendarChoose' and method 'onCalendarChoose'");
      // The field is a plain View, so it is assigned without a cast, unlike the TintTextView
      // fields below.
      target.calendarChoose = view;
      chooseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCalendarChoose();
        }
      });
      // These three views get no listeners, so the unbinder keeps no references to them.
      target.calendarDivider = finder.findRequiredViewAsType(source, R.id.calendar_divider, "field 'calendarDivider'", TintTextView.class);
      target.calendarStart = finder.findRequiredViewAsType(source, R.id.calendar_start, "field 'calendarStart'", TintTextView.class);
      target.calendarEnd = finder.findRequiredViewAsType(source, R.id.calendar_end, "field 'calendarEnd'", TintTextView.class);
      view = finder.findRequiredView(source, R.id.calendar_today, "field 'calendarToday' and method 'onCalendarToday'");
      // castView converts the found view to the field's declared type, which is TintTextView here.
      target.calendarToday = finder.castView(view, R.id.calendar_today, "field 'calendarToday'");
      todayView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCalendarToday();
        }
      });
      view = finder.findRequiredView(source, R.id.calendar_week, "field 'calendarWeek' and method 'onCalendarWeek'");
      target.calendarWeek = finder.castView(view, R.id.calendar_week, "field 'calendarWeek'");
      weekView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCalendarWeek();
        }
      });
      view = finder.findRequiredView(source, R.id.calendar_month, "field 'calendarMonth' and method 'onCalendarMonth'");
      target.calendarMonth = finder.castView(view, R.id.calendar_month, "field 'calendarMonth'");
      monthView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCalendarMonth();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call, or one made after the target was released, ends here with an
      // exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.calendarChoose = null;
      target.calendarDivider = null;
      target.calendarStart = null;
      target.calendarEnd = null;
      target.calendarToday = null;
      target.calendarWeek = null;
      target.calendarMonth = null;

      // These run after the target fields are cleared, which is why the local copies are needed to
      // reach the views.
      chooseView.setOnClickListener(null);
      chooseView = null;
      todayView.setOnClickListener(null);
      todayView = null;
      weekView.setOnClickListener(null);
      weekView = null;
      monthView.setOnClickListener(null);
      monthView = null;

      this.target = null;
    }
  }
}
