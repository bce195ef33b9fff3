/*
 * Builds a header row, a weekday row and six rows of seven day cells in code, then fills the day
 * cells from mMonth, which stays at midnight on the first of the shown month. Each day cell's tag
 * is its Calendar or null. onClick reads those tags to move the range, and markRange restyles
 * every cell from mStart and mEnd after each change. The arrows move mMonth and refill the grid
 * while keeping the picked range.
 */
package com.galtetro.android.ui.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetro.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar for picking a date range: the first tap picks the start, the second the end, and
 * the two days are then reported in ascending order. A third tap starts a new range.
 */
public class CummonCalendarView extends LinearLayout implements View.OnClickListener {
    private final Calendar mMonth = Calendar.getInstance();
    private final TextView mMonthView;
    /**
     * Six weeks of seven cells fit any month: a 31-day month starting on Saturday needs only cells
     * 6 to 36.
     */
    private final TextView[] mDayViews = new TextView[42];
    /**
     * mStart null means nothing is picked; mStart set with mEnd null means waiting for the end
     * tap; both set means a complete range.
     */
    private Calendar mStart, mEnd;
    private CalendarListener mListener;

    public CummonCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Every day is cloned from mMonth, so all tags share a zero time and equals, before and
        // after compare whole days.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) {
            mMonth.set(field, 0);
        }
        LinearLayout header = row();
        header.addView(cell(context.getString(R.string.ui_calendar_prev), this, R.id.calendar_prev_month));
        mMonthView = cell("", null, 0);
        header.addView(mMonthView);
        header.addView(cell(context.getString(R.string.ui_calendar_next), this, R.id.calendar_next_month));
        LinearLayout weeks = row();
        for (String week : context.getResources().getStringArray(R.array.ui_calendar_weeks)) {
            weeks.addView(cell(week, null, 0));
        }
        for (int i = 0; i < mDayViews.length; i++) {
            // Every seventh cell opens a new row; the others go into the last child, which is the
            // current week because row() appends to this view.
            LinearLayout days = i % 7 == 0 ? row() : (LinearLayout) getChildAt(getChildCount() - 1);
            mDayViews[i] = cell("", this, 0);
            days.addView(mDayViews[i]);
        }
        showMonth();
    }

    public void setOnCalendarListener(CalendarListener listener) {
        mListener = listener;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text, OnClickListener listener, int id) {
        TextView view = new TextView(getContext());
        // Width 0 with weight 1 shares the row evenly; the height is 44 dp in pixels, e.g. 88 px
        // at density 2.
        view.setLayoutParams(new LayoutParams(0, (int) (44 * getResources().getDisplayMetrics().density), 1));
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(getResources().getColorStateList(R.color.ui_selectable_text));
        if (id != 0) {
            view.setId(id);
        }
        view.setOnClickListener(listener);
        return view;
    }

    /** Fills the grid with the shown month; each day cell carries its Calendar as tag. */
    private void showMonth() {
        mMonthView.setText(String.format("%d-%02d", mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1));
        // Blank cells before day 1: for a month starting on Wednesday DAY_OF_WEEK is 4, so offset
        // is 3 and cell 3 shows day 1.
        int offset = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int count = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mDayViews.length; i++) {
            int day = i - offset + 1;
            Calendar date = null;
            if (day >= 1 && day <= count) {
                date = (Calendar) mMonth.clone();
                date.set(Calendar.DAY_OF_MONTH, day);
            }
            mDayViews[i].setTag(date);
            mDayViews[i].setText(date == null ? "" : String.valueOf(day));
            // Blank cells carry a null tag; disabled views get no clicks, so onClick never reads a
            // null date from them.
            mDayViews[i].setEnabled(date != null);
        }
        markRange();
    }

    private void markRange() {
        for (TextView view : mDayViews) {
            Calendar date = (Calendar) view.getTag();
            // Range ends are marked by selection, days strictly between them by background.
            boolean edge = date != null && (date.equals(mStart) || date.equals(mEnd));
            boolean inside = date != null && mStart != null && mEnd != null && date.after(mStart) && date.before(mEnd);
            view.setSelected(edge);
            view.setBackgroundResource(inside ? R.color.ui_accent_light : 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calendar_prev_month || v.getId() == R.id.calendar_next_month) {
            mMonth.add(Calendar.MONTH, v.getId() == R.id.calendar_prev_month ? -1 : 1);
            showMonth();
            return;
        }
        Calendar date = (Calendar) v.getTag();
        // A first tap, or any tap after a complete range, starts a new range with only a start day
        // and reports nothing.
        if (mStart == null || mEnd != null) {
            mStart = date;
            mEnd = null;
            markRange();
            return;
        }
        // A second tap earlier than the start swaps the ends, so the listener gets start before
        // end; tapping the start day again gives a one-day range with equal ends.
        if (date.before(mStart)) {
            mEnd = mStart;
            mStart = date;
        } else {
            mEnd = date;
        }
        markRange();
        if (mListener != null) {
            List<DateBean> dates = new ArrayList<>();
            dates.add(new DateBean(mStart));
            dates.add(new DateBean(mEnd));
            mListener.onDaySelect(dates);
        }
    }
}
