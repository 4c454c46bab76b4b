/*
 * Shows a date as three NumberPickerView columns for year (1901–2100), month and day, with the
 * column order and the year and day suffixes chosen from the app locale's language. Callers fill
 * it through resetDate, setDate or setGregorian. These apply the colours, clamp the year into
 * range, build the label arrays once, and push bounds, labels and values into each column through
 * configurePicker. When the user scrolls a column, onValueChange recomputes the valid day range,
 * clamps the day if needed, and passes the resulting date to the registered listener as
 * CalendarData. Months are 1-based in the pickers and in CalendarData, and 0-based only inside
 * Calendar.
 */
package com.zenrinex.xiaogege.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.zenrinex.xiaogege.framework.R;
import com.bramevo.android.core.BlueAppLocal;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class GregorianCalendarView extends LinearLayout implements
        NumberPickerView.OnValueChangeListener {

    /**
     * Bound in initView according to the column order; getIndexType only returns 0, 1 or 2, so all
     * three are set after construction.
     */
    private NumberPickerView yearPicker, monthPicker, dayPicker;
    /**
     * Defaults that XML attributes may override; they reach the pickers only when setDate,
     * resetDate or setGregorian runs.
     */
    private int selectedColor = 0xFF3388FF;
    private int normalColor = 0xFF555555;
    private int dividerColor = 0xFF747593;
    /**
     * Smooth scrolling happens only when this flag and the per-call animation argument are both
     * true.
     */
    private boolean scrollAnimation = false;
    private OnDateChangedListener dateChangedListener;
    /**
     * Label arrays are built once in initItems and then reused, so the suffixes reflect the locale
     * at the first fill, not any later change.
     */
    private String[] yearItems;
    private String[] monthItems;
    private String[] dayItems;

    private Context context;

    public GregorianCalendarView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public GregorianCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initView(context);
    }

    public GregorianCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * Maps the language in two steps, first to a language code and then to a column order. For
     * example, "fr" becomes 3 and then 2 (day, month, year); "zh" becomes 0 (year, month, day);
     * any unlisted language such as "en" becomes 8 and then 1 (month, day, year).
     */
    private int getIndexType(){
        final String language = BlueAppLocal.getLocale().getLanguage();
        int iType;
        switch (language) {
            case "ja":
                iType = 1;
                break;
            case "ko":
                iType = 2;
                break;
            case "zh":
                iType = 0;
                break;
            case "fr":
                iType = 3;
                break;
            case "pt":
                iType = 4;
                break;
            case "es":
                iType = 5;
                break;
            case "th":
                iType = 6;
                break;
            case "vi":
                iType = 7;
                break;
            default:
                iType = 8;
                break;
        }
        //排版的Item顺序
        switch (iType) {
            case 0:
            case 1:
            case 2:
                //年、月、日
                iType = 0;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                //日、月、年
                iType = 2;
                break;
            default:
                iType = 1;
        }
        return iType;

    }

    /**
     * Chinese and Japanese get "日" and Korean gets "일"; every other language gets no suffix, so
     * day 5 shows as "5".
     */
    private String getDaySuffix(){
        final String language = BlueAppLocal.getLocale().getLanguage();
        int iType;
        switch (language) {
            case "ja":
                iType = 1;
                break;
            case "ko":
                iType = 2;
                break;
            case "zh":
                iType = 0;
                break;
            default:
                iType = -1;
                break;
        }
        switch (iType) {
            case 0:
            case 1:
                //中文、日文
                return "日";
            case 2:
                //韩文
                return "일";
            default:
                return "";
        }

    }

    /**
     * Same language split as the day suffix, giving "年", "년" or nothing after the year number.
     */
    private String getYearSuffix(){
        final String language = BlueAppLocal.getLocale().getLanguage();
        int iType;
        switch (language) {
            case "ja":
                iType = 1;
                break;
            case "ko":
                iType = 2;
                break;
            case "zh":
                iType = 0;
                break;
            default:
                iType = -1;
                break;
        }
        switch (iType) {
            case 0:
            case 1:
                //中文、日文
                return "年";
            case 2:
                //韩文
                return "년";
            default:
                return "";
        }

    }

    /**
     * Inflates the layout into this view, assigns picker_item1..3 to year, month and day in the
     * order getIndexType picks, and registers this view as the change listener for all three.
     */
    private void initView(Context context) {
        View dateLayout = inflate(context, R.layout.view_gregorian_calendar,
                this);
        int indexType = getIndexType();
        switch (indexType) {
            case 0:
                //年、月、日
                yearPicker = (NumberPickerView) dateLayout.findViewById(R.id.picker_item1);
                monthPicker = (NumberPickerView) dateLayout.findViewById(R.id.picker_item2);
                dayPicker = (NumberPickerView) dateLayout.findViewById(R.id.picker_item3);
                break;
            case 1:
                //月、日、年
                monthPicker = (NumberPickerView) dateLayout.findViewById(R.id.picker_item1);
                dayPicker = (NumberPickerView) dateLayout.findViewById(R.id.picker_item2);
                yearPicker = (NumberPickerView) dateLayout.findViewById(R.id.picker_item3);
                break;
            case 2:
                //日、月、年
                dayPicker = (NumberPickerView) dateLayout.findViewById(R.id.picker_item1);
                monthPicker = (NumberPickerView) dateLayout.findViewById(R.id.picker_item2);
                yearPicker = (NumberPickerView) dateLayout.findViewById(R.id.picker_item3);
                break;
            default:
        }

        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);

    }

    /**
     * With no attributes the field defaults stay; the TypedArray is recycled after the loop.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GregorianCalendarView);
        int itemCount = ta.getIndexCount();
        for (int i = 0; i < itemCount; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.GregorianCalendarView_gcv_ScrollAnimation) {
                this.scrollAnimation = ta.getBoolean(attr, false);
            } else if (attr == R.styleable.GregorianCalendarView_gcv_SelectedTextColor) {
                this.selectedColor = ta.getColor(attr, 0xFF3388FF);
            }
            if (attr == R.styleable.GregorianCalendarView_gcv_NormalTextColor) {
                this.normalColor = ta.getColor(attr, 0xFF555555);
            }
            if (attr == R.styleable.GregorianCalendarView_gcv_DividerColor) {
                this.dividerColor = ta.getColor(attr, 0xFF747593);
            }
        }
        ta.recycle();
    }

    /**
     * A null calendar makes applyCalendar fall back to 1 January 2000.
     */
    public void resetDate(){
        setColors(selectedColor, normalColor, dividerColor);
        applyCalendar(null, true);
    }

    public void setDate(GregorianCalendar calendar) {
        setColors(selectedColor, normalColor, dividerColor);
        applyCalendar(calendar, true);
    }

    /**
     * monthOfYear is 1-based here; for example setDate(2024, 2, 29) builds GregorianCalendar(2024,
     * 1, 29), which is 29 February.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        setDate(new GregorianCalendar(year, monthOfYear - 1, dayOfMonth));
    }

    /**
     * Substitutes the default date for null and clamps out-of-range years before the pickers are
     * updated, because the year labels only cover 1901–2100.
     */
    private void applyCalendar(GregorianCalendar calendar, boolean animation) {
        if (calendar == null) {
            calendar = new GregorianCalendar(2000, Calendar.JANUARY, 1);
        }
        if (!isYearInRange(calendar, 1901, 2100)) {
            calendar = clampCalendar(calendar, 1901, 2100);
        }
        updatePickers(calendar, animation);
    }

    /**
     * Changes the passed calendar in place and returns it, so the caller's object is modified. For
     * example, 1850-06-15 becomes 1901-01-01 and 2150-03-10 becomes 2100-12-31.
     */
    private GregorianCalendar clampCalendar(GregorianCalendar calendar, int minYear, int maxYear) {
        int year = calendar.get(Calendar.YEAR);
        if (year < minYear) {
            calendar.set(Calendar.YEAR, minYear);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (year > maxYear) {
            calendar.set(Calendar.YEAR, maxYear);
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            calendar.set(Calendar.DAY_OF_MONTH,
                    calcDaysInMonth(maxYear, 12));
        }
        return calendar;
    }

    /**
     * The selected colour also becomes each picker's hint text colour.
     */
    public void setColors(int selectedColor, int normalColor, int dividerColor) {
        setThemeColor(selectedColor);
        setNormalColor(normalColor);
        setDeiverColor(dividerColor);
    }

    public void setThemeColor(int selectedColor) {
        yearPicker.setSelectedTextColor(selectedColor);
        yearPicker.setHintTextColor(selectedColor);
        monthPicker.setSelectedTextColor(selectedColor);
        monthPicker.setHintTextColor(selectedColor);
        dayPicker.setSelectedTextColor(selectedColor);
        dayPicker.setHintTextColor(selectedColor);
    }

    public void setNormalColor(int normalColor) {
        yearPicker.setNormalTextColor(normalColor);
        monthPicker.setNormalTextColor(normalColor);
        dayPicker.setNormalTextColor(normalColor);
    }

    public void setDeiverColor(int dividerColor) {
        yearPicker.setDividerColor(dividerColor);
        monthPicker.setDividerColor(dividerColor);
        dayPicker.setDividerColor(dividerColor);
    }

    /**
     * The Calendar month is converted to 1-based. initItems must run first because configurePicker
     * throws on a null label array.
     */
    private void updatePickers(GregorianCalendar calendar, boolean animation) {
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        initItems();
        updateYearPicker(year, animation);
        updateMonthPicker(month, animation);
        updateDayPicker(year, month, day, animation);
    }

    private void initItems() {
        if (null == yearItems) {
            // 200 entries cover 1901..2100; entry i shows year i + 1901, for example index 99
            // shows "2000年" under Chinese.
            yearItems = new String[200];
            String sYear = getYearSuffix();
            for (int i = 0; i < yearItems.length; i++) {
                yearItems[i] = String.valueOf(i + 1901) + sYear;
            }
        }

        if (null == monthItems) {
            // The resource array needs at least 12 entries, or configurePicker rejects it for
            // being shorter than the month span.
            monthItems = context.getResources().getStringArray(R.array.month_chinese);
        }


        if (null == dayItems) {
            // 31 entries cover the longest month; shorter months use only the first entries,
            // limited by the picker's max.
            dayItems = new String[31];
            String sDay = getDaySuffix();
            for (int i = 0; i < dayItems.length; i++) {
                dayItems[i] = String.valueOf(i + 1) + sDay;
            }

        }
    }

    private void updateYearPicker(int year, boolean animation) {
        configurePicker(yearPicker, year, 1901, 2100, yearItems, false,
                animation);
    }

    private void updateMonthPicker(int month, boolean animation) {
        configurePicker(monthPicker, month, 1, 12, monthItems, false, animation);
    }

    /**
     * The max follows the actual month length; for example 2023, month 2 gives 1..28.
     */
    private void updateDayPicker(int year, int month, int day, boolean animation) {
            int days = calcDaysInMonth(year, month);
        configurePicker(dayPicker, day, 1, days, dayItems, false, animation);
    }

    /**
     * Checks that the labels cover the whole range before the picker is touched, then changes min,
     * max, labels and value. The two listener callers pass notifyListener true; the initial fills
     * pass false.
     */
    private void configurePicker(NumberPickerView picker, int newVal, int newMin,
                                 int newMax, String[] newDisplayedVales, boolean notifyListener,
                                 boolean animation) {
        if (newDisplayedVales == null) {
            throw new IllegalArgumentException(
                    "newDisplayedVales should not be null.");
        }
        if (newDisplayedVales.length == 0) {
            throw new IllegalArgumentException(
                    "newDisplayedVales's length should not be 0.");
        }
        // For example, years 1901..2100 give a span of 200, exactly yearItems.length.
        final int newSpan = newMax - newMin + 1;
        if (newDisplayedVales.length < newSpan) {
            throw new IllegalArgumentException(
                    "newDisplayedVales's length should not be less than newSpan.");
        }
        // The old range and value are read before any change, because they decide the call order
        // below and where the scroll starts.
        int oldMin = picker.getMinValue();
        int oldSpan = picker.getMaxValue() - oldMin + 1;
        int oldVal = picker.getValue();
        //配置最小值，以防调节最大值出错
        picker.setMinValue(newMin);
        // The order of the label and max calls depends on whether the span grows or shrinks. For
        // example, a day picker going from 1..31 to 1..28 lowers max first and then sets the
        // labels.
        if (newSpan > oldSpan) {
            picker.setDisplayedValues(newDisplayedVales);
            picker.setMaxValue(newMax);
        } else {
            picker.setMaxValue(newMax);
            picker.setDisplayedValues(newDisplayedVales);
        }
        if (scrollAnimation && animation) {
            // Scrolling starts from the old value, or from the new minimum if the old value lies
            // below it. setValue then fixes the final value either way.
            int curVal = oldVal >= newMin ? oldVal : newMin;
            picker.smoothScrollToValue(curVal, newVal, notifyListener);
            picker.setValue(newVal);
        } else {
            picker.setValue(newVal);
        }

    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (picker == null) {
            return;
        }
        // The year and month handlers may reconfigure the day column; a day change only reports
        // the current date.
        if (picker == yearPicker) {
            onYearChanged(oldVal, newVal);
        } else if (picker == monthPicker) {
            // Only the month changed, so the current year serves as both the old and the new year.
            int year = yearPicker.getValue();
            onMonthChanged(year, year, oldVal, newVal);
        } else if (picker == dayPicker) {
            if (dateChangedListener != null) {
                dateChangedListener.onDateChanged(getCalendarData());
            }
        }

    }

    /**
     * Compares the length of the selected month in the old and new year; only February can differ.
     * For example, 29 Feb 2024 moved to 2023 gives 29 against 28 days, so the day is clamped to 28
     * and the day picker is reconfigured.
     */
    private void onYearChanged(int oldVal, int newVal) {
        int year = newVal;
        int month = monthPicker.getValue();
        int day = dayPicker.getValue();
        int oldDays = getDaysInMonth(oldVal, month);
        int newDays = getDaysInMonth(newVal, month);
        if (oldDays == newDays) {
            if (dateChangedListener != null) {
                dateChangedListener
                        .onDateChanged(createCalendarData(year, month, day));
            }

        } else {
            day = day > newDays ? newDays : day;
            configurePicker(dayPicker, day, 1, newDays, dayItems, true, true);
            if (dateChangedListener != null) {
                dateChangedListener
                        .onDateChanged(createCalendarData(year, month, day));
            }
        }
    }

    /**
     * For example, 31 January 2023 moved to February compares 31 with 28 days, so the day becomes
     * 28 before the listener is told.
     */
    private void onMonthChanged(int oldYear, int newYear, int oldVal, int newVal) {
        int month = newVal;
        int day = dayPicker.getValue();
        int oldDays = getDaysInMonth(oldYear, oldVal);
        int newDays = getDaysInMonth(newYear, newVal);
        if (oldDays == newDays) {
                if (dateChangedListener != null) {
                    dateChangedListener
                            .onDateChanged(createCalendarData(newYear, month, day));
                }
        } else {
            day = day > newDays ? newDays : day;
            configurePicker(dayPicker, day, 1, newDays, dayItems, true, true);
            if (dateChangedListener != null) {
                dateChangedListener
                        .onDateChanged(createCalendarData(newYear, month, day));
            }
        }
    }

    /**
     * Re-applies the current picker values. Range clamping and the animation flag apply as in
     * setDate, and the colours are set afterwards.
     */
    public void setGregorian(boolean animation) {
        CalendarData curData = getCalendarData();
        // The cast holds because CalendarData always builds a GregorianCalendar.
        GregorianCalendar calendar = (GregorianCalendar) curData.getCalendar();
        if (!isYearInRange(calendar, 1901, 2100)) {
            calendar = clampCalendar(calendar, 1901, 2100);
        }
        applyCalendar(calendar, animation);
        setColors(selectedColor, normalColor, dividerColor);
    }

    private boolean isYearInRange(Calendar cal, int minYear, int maxYear) {
        int year = cal.get(Calendar.YEAR);
        return (minYear <= year) && (year <= maxYear);
    }

    private CalendarData createCalendarData(int year, int month, int day) {
        return new CalendarData(year, month, day);
    }

    /**
     * A fresh snapshot of the three pickers, with the month 1-based.
     */
    public CalendarData getCalendarData() {
        return new CalendarData(yearPicker.getValue(),
                monthPicker.getValue(),
                dayPicker.getValue());
    }

    public void setOnDateChangedListener(OnDateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    public int getDaysInMonth(int year, int month) {
        return calcDaysInMonth(year, month);
    }

    /**
     * month is 1-based. Passed as a 0-based Calendar month it means the following month, and day 0
     * rolls back to the last day of the requested month. For example, (2024, 2) builds 0 March
     * 2024, which is 29 February, giving 29.
     */
    public int calcDaysInMonth(int year, int month) {
        return new GregorianCalendar(year, month, 0).get(Calendar.DAY_OF_MONTH);
    }

    public interface OnDateChangedListener {
        public void onDateChanged(CalendarData calendarData);
    }

    /**
     * The public fields may be reassigned, but the calendar is built only in the constructor and
     * does not follow such changes.
     */
    public static class CalendarData {
        private GregorianCalendar calendar;
        public int year;
        public int month;
        public int day;

        public CalendarData(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            initCalendar();
        }

        private void initCalendar() {
            calendar = new GregorianCalendar(year, month - 1, day);
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }

}
