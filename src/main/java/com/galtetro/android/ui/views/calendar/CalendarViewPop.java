/*
 * Full-screen popup that holds a calendar picker and a title bar with a close button. When the
 * picker reports selected dates, the popup dismisses itself and forwards the dates to the listener
 * given to the constructor. The close button dismisses it without forwarding anything. show places
 * the popup over the activity's decor view, but only if it is not already showing and the activity
 * is not finishing.
 */
package com.galtetro.android.ui.views.calendar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.galtetro.android.R;
import com.galtetro.android.app.AppMain;
import com.galtetro.android.ui.views.CommonTitleBar;

import java.util.List;

import www.com.library.dialog.BasePopWindow;
import www.com.library.view.BtnClickListener;

public class CalendarViewPop extends BasePopWindow {

    CommonTitleBar mTitleBar = null;
    CummonCalendarView mCummonCalendarView = null;
    CalendarListener mCalendarListener;

    public CalendarViewPop(Activity activity, View view, CalendarListener calendarListener) {
        initPopWindow(activity, view, R.layout.calendar_pop_layout, null);
        // This listener is set after initPopWindow. It is read only when dates are selected, so
        // the content built during initPopWindow can refer to it.
        mCalendarListener = calendarListener;
    }

    @Override
    public void createPopWindow(View dialogView) {
        mCummonCalendarView = (CummonCalendarView) dialogView.findViewById(R.id.calendar_seclect);

        mCummonCalendarView.setOnCalendarListener(new CalendarListener() {

            @Override
            public void onDaySelect(List<DateBean> seclectDates) {
                // The popup is dismissed before the dates are forwarded, so the receiver updates
                // its views with the popup already closed.
                dissmiss();
                mCalendarListener.onDaySelect(seclectDates);
            }
        });
        mTitleBar = (CommonTitleBar) dialogView.findViewById(R.id.common_title_bar);
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int viewID) {
                if (viewID == R.id.title_left_btn) {
                    popWindow.dismiss();
                }
            }
        });
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.calendar_choose));
        // Per its comment, the empty resource string makes the left button show as a close button,
        // and the listener above dismisses on it.
        mTitleBar.setLeftResource("");// 显示关闭
    }

    public void createPopWindow() {
    }

    public void dissmiss() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    @Override
    public void show() {
        // A second show call while the popup is visible does nothing, and so does any call once
        // the activity is finishing.
        if (!hasShowing()) {
            popWindow.setAnimationStyle(R.style.popwindow_anim_style);
            if (!activity.isFinishing()) {
                view = activity.getWindow().getDecorView();
                // Gravity.FILL with zero offsets places the popup over the whole decor view.
                popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
            }
        }
    }

}
