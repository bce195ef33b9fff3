/*
 * Compound widget for picking a date range: today, the past week, the past month, or a custom
 * range chosen in a calendar popup. Each choice marks its own option as selected, clears the
 * others, writes the start and end dates into the two text views, and passes the dates to a
 * CalendarSelectListener. The click handlers call that listener with no null check, so
 * setOnCalendarSelectListener must be called before the user can tap. Views are bound by Butter
 * Knife while the view is being constructed.
 */
package com.galtetro.android.ui.views.calendar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import www.com.library.util.StringFormatter;
import www.com.library.view.TintTextView;

public class CalendarSelectLayout extends LinearLayout {

    @BindView(R.id.calendar_choose)
    View calendarChoose;
    @BindView(R.id.calendar_start)
    TintTextView calendarStart;
    @BindView(R.id.calendar_today)
    TintTextView calendarToday;
    @BindView(R.id.calendar_week)
    TintTextView calendarWeek;
    @BindView(R.id.calendar_month)
    TintTextView calendarMonth;
    @BindView(R.id.calendar_end)
    TintTextView calendarEnd;
    @BindView(R.id.calendar_divider)
    TintTextView calendarDivider;
    private LayoutInflater inflater;
    private View layout;
    private Context mContext;
    /**
     * Replaced by a new popup on every tap of the choose view.
     */
    CalendarViewPop mCalendarViewpop;
    private CalendarSelectListener mCalendarListener;

    public CalendarSelectLayout(Context context) {
        this(context, null);
    }

    public CalendarSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarSelectLayout(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated views are added to this layout, and the returned
        // view is this layout itself.
        layout = inflater.inflate(R.layout.calendar_select_layout, this, true);
        ButterKnife.bind(this, layout);
        // The initial text comes from getNowDate's own pattern, while taps format dates through
        // getDateTime. The two formats can differ.
        calendarStart.setText(getNowDate());
        calendarEnd.setText(getNowDate());
        // The starting state matches the "today" option, but the listener is not called here.
        calendarToday.setSelected(true);
        setCalendarChoose(false);
        calendarWeek.setSelected(false);
        calendarMonth.setSelected(false);
    }

    public void setOnCalendarSelectListener(
            CalendarSelectListener mCalendarListener) {
        this.mCalendarListener = mCalendarListener;
    }

    @OnClick(R.id.calendar_choose)
    void onCalendarChoose() {
        // The cast requires the view to be created with an Activity context; any other Context
        // throws ClassCastException when the user taps.
        mCalendarViewpop = new CalendarViewPop((Activity) mContext,
                calendarChoose, new CalendarListener() {
            @Override
            public void onDaySelect(List<DateBean> seclectDates) {
                // A null or single-date result is ignored. Only the first two entries are used, as
                // start and end.
                if (seclectDates != null && seclectDates.size() >= 2) {
                    Calendar calStart = seclectDates.get(0).getSaverCalendar();
                    Date startDate = calStart.getTime();
                    Calendar calEnd = seclectDates.get(1).getSaverCalendar();
                    Date endDate = calEnd.getTime();
                    calendarStart.setText(getDateTime(startDate));
                    calendarEnd.setText(getDateTime(endDate));
                    // A custom range highlights the start, divider and end texts and clears the
                    // three preset options.
                    setCalendarChoose(true);
                    calendarToday.setSelected(false);
                    calendarWeek.setSelected(false);
                    calendarMonth.setSelected(false);
                    mCalendarListener.onDaySelect(startDate, endDate);
                }
            }
        });
        mCalendarViewpop.show();
    }

    @OnClick(R.id.calendar_today)
    void onCalendarToday() {
        calendarToday.setSelected(true);
        setCalendarChoose(false);
        calendarWeek.setSelected(false);
        calendarMonth.setSelected(false);
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        calendarStart.setText(getDateTime(date));
        calendarEnd.setText(getDateTime(date));
        // Start and end are the same instant, so the range is today only.
        mCalendarListener.onDaySelect(date, date);
    }

    @OnClick(R.id.calendar_week)
    void onCalendarWeek() {
        calendarWeek.setSelected(true);
        calendarToday.setSelected(false);
        setCalendarChoose(false);
        calendarMonth.setSelected(false);
        Calendar cal = Calendar.getInstance();
        Date endDate = cal.getTime();
        // getLastWeekDate is called separately for the text and for the listener, so the two
        // values can differ by the time between the calls.
        calendarStart.setText(getDateTime(getLastWeekDate()));
        calendarEnd.setText(getDateTime(endDate));
        mCalendarListener.onDaySelect(getLastWeekDate(), endDate);
    }

    @OnClick(R.id.calendar_month)
    void onCalendarMonth() {
        calendarMonth.setSelected(true);
        calendarWeek.setSelected(false);
        calendarToday.setSelected(false);
        setCalendarChoose(false);
        Calendar cal = Calendar.getInstance();
        Date endDate = cal.getTime();
        calendarStart.setText(getDateTime(getLastMonthDate()));
        calendarEnd.setText(getDateTime(endDate));
        mCalendarListener.onDaySelect(getLastMonthDate(), endDate);
    }

    /**
     * The start, divider and end texts are highlighted as one group, and only after a custom range
     * is chosen.
     */
    void setCalendarChoose(boolean select) {
        calendarStart.setSelected(select);
        calendarDivider.setSelected(select);
        calendarEnd.setSelected(select);
    }

    // 获取当前日期
    public String getNowDate() {
        Date currentTime = new Date();
        // Four-digit year, then two-digit month and day, separated by slashes, in the device's
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(currentTime);
    }

    // 获取近一星期时间
    public Date getLastWeekDate() {
        Calendar calendar = Calendar.getInstance(); // 得到日历
        // Subtracting one WEEK_OF_MONTH moves the date back seven days and keeps the current time
        // of day.
        calendar.add(Calendar.WEEK_OF_MONTH, -1);
        return calendar.getTime();
    }

    // 获取近一月时间
    public Date getLastMonthDate() {
        Calendar calendar = Calendar.getInstance(); // 得到日历
        // Calendar clamps the day of month. Day 31, stepped back into a 30-day month, becomes day
        // 30.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    // 转换格式
    public String getDateTime(Date date) {
        return StringFormatter.instance().toDate(date);
    }

    /**
     * Receives the start and end of each chosen range. For the preset options the end is the
     * moment of the tap.
     */
    public interface CalendarSelectListener {
        void onDaySelect(Date startDate, Date endDate);
    }

}
