/*
 * Hosts a CalendarSelectLayout as a bare Activity's content and records the last range its
 * listener reports in mStart and mEnd. The tests tap the layout's presets or its calendar pop-up,
 * then compare those dates and the shown texts with dates worked out from the current clock as
 * yyyy-MM-dd. setUp runs before each test, so every test gets a fresh layout and starts with no
 * range recorded.
 */
package com.galtetro.android.ui.views.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galtetro.android.AppDriver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date-range row as a record screen hosts it: it reports each chosen range to the screen. */
@RunWith(RobolectricTestRunner.class)
public class DateRangeJobTest {
    private CalendarSelectLayout mRange;
    /**
     * Both stay null until the listener first fires.
     */
    private Date mStart, mEnd;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        mRange = new CalendarSelectLayout(host);
        host.setContentView(mRange);
        mRange.setOnCalendarSelectListener((start, end) -> {
            mStart = start;
            mEnd = end;
        });
    }

    /**
     * Formats in the default time zone and locale, the same format as the layout's calendarStart
     * and calendarEnd texts.
     */
    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Today moved by amount units of field; Calendar.add clamps the day, so MONTH, -1 from the
     * 31st lands on the 30th of a 30-day month.
     */
    private static String day(int field, int amount) {
        Calendar date = Calendar.getInstance();
        date.add(field, amount);
        return day(date.getTime());
    }

    @Test
    public void customRangeFromCalendar() {
        AppDriver.tap(mRange.calendarChoose);
        CalendarViewPop calendar = mRange.mCalendarViewpop;
        assertTrue(calendar.hasShowing());
        // The 20th is tapped before the 5th, yet mStart is the 5th and mEnd the 20th, so the
        // reported range puts the earlier day first.
        AppDriver.tap(AppDriver.windowView("20"));
        AppDriver.tap(AppDriver.windowView("5"));
        assertFalse(calendar.hasShowing());
        // The expected prefix assumes the pop-up opened on the current month.
        Calendar month = Calendar.getInstance();
        String prefix = new SimpleDateFormat("yyyy-MM-").format(month.getTime());
        assertEquals(prefix + "05", day(mStart));
        assertEquals(prefix + "20", day(mEnd));
        assertEquals(prefix + "05", mRange.calendarStart.getText().toString());
        assertEquals(prefix + "20", mRange.calendarEnd.getText().toString());
        // A custom range selects calendarStart and clears the preset selection, here today.
        assertTrue(mRange.calendarStart.isSelected());
        assertFalse(mRange.calendarToday.isSelected());
    }

    @Test
    public void presetsEndTodayAndStartBack() {
        AppDriver.tap(mRange.calendarWeek);
        assertEquals(day(Calendar.DAY_OF_MONTH, -7), day(mStart));
        assertEquals(day(Calendar.DAY_OF_MONTH, 0), day(mEnd));
        // The month preset moves the start back one month; mEnd is not checked again.
        AppDriver.tap(mRange.calendarMonth);
        assertEquals(day(Calendar.MONTH, -1), day(mStart));
        assertEquals(day(Calendar.MONTH, -1), mRange.calendarStart.getText().toString());
        AppDriver.tap(mRange.calendarToday);
        assertEquals(day(Calendar.DAY_OF_MONTH, 0), day(mStart));
        assertTrue(mRange.calendarToday.isSelected() && !mRange.calendarMonth.isSelected());
    }
}
