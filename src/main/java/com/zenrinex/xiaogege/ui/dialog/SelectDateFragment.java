/*
 * Lets the user pick a year, month and day on a calendar and returns them to the caller. The
 * initial values come from the arguments, are replaced by fixed defaults when non-positive, and
 * are pushed into the calendar; each calendar change then overwrites the three fields. The right
 * top-bar button returns them with RESULT_OK under the same keys as the arguments, while the left
 * button or a tap on the root view just finishes.
 */
package com.zenrinex.xiaogege.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.view.GregorianCalendarView;
import com.zenrinex.xiaogege.framework.view.TopActionBar;

public class SelectDateFragment extends SimpleFragment {
    TopActionBar titleBar;
    private GregorianCalendarView calendarView;
    private int year;
    private int month;
    private int day;
    
    @Override
    public void onParseArguments() {
        super.onParseArguments();
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
        // Any non-positive value, including 0, is replaced by a fixed default, so a month of 0
        // becomes 1 and the calendar never receives zero or a negative value.
        if (year <= 0) {
            year = 2019;
        }
        if (month <= 0) {
            month = 1;
        }
        if (day <= 0) {
            day = 1;
        }
    }
    
    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_select_date;
    }
    
    @Override
    public void onInitView() {
        super.onInitView();
        titleBar = (TopActionBar) rootView.findViewById(R.id.select_date_title);
        titleBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
        
            @Override
            public void onLeftClick(View v) {
                finish();
            }
    
            @Override
            public void onCenterClick(View v) {
            }
    
            @Override
            public void onRightClick(View v) {
                saveAndFinish();
            }
        });
        calendarView = (GregorianCalendarView) rootView.findViewById(R.id.select_date_calendar_view);
        calendarView.setOnDateChangedListener(new GregorianCalendarView.OnDateChangedListener() {
            @Override
            public void onDateChanged(GregorianCalendarView.CalendarData date) {
                // A null date leaves the last chosen values untouched.
                if (date != null) {
                    year = date.year;
                    month = date.month;
                    day = date.day;
                }
            }
        });
        calendarView.setDate(year, month, day);
        // Tapping the root view closes without saving, the same as the left button.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void saveAndFinish() {
        // Returns whatever values the calendar last reported, unchanged, under the same year,
        // month and day keys that the arguments use.
        Intent intent = new Intent();
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        setResult(Activity.RESULT_OK, intent);
        finish();
        if (getActivity() != null) {
            // Called right after finish so the closing screen uses push_down_out instead of the
            // default transition; skipped when the fragment has no activity.
            getActivity().overridePendingTransition(0, R.anim.push_down_out);
        }
    }
}
