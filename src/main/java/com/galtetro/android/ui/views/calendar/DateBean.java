package com.galtetro.android.ui.views.calendar;

import java.util.Calendar;

/** One day of the calendar, at midnight. */
public class DateBean {
    private final Calendar mCalendar;

    public DateBean(Calendar calendar) {
        mCalendar = calendar;
    }

    public Calendar getSaverCalendar() {
        return mCalendar;
    }
}
