package com.galtetro.android.ui.views.calendar;

import java.util.List;

/** Receives the picked range: element 0 the start day, element 1 the end day. */
public interface CalendarListener {
    void onDaySelect(List<DateBean> seclectDates);
}
