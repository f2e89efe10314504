// Stand-in for haibin calendarview CalendarView: a month grid drawn on a View. A tap selects a day, or a range
// once a range listener is set; a horizontal swipe or scrollToPre/Next changes the month. Scheme days get a dot
// in their colour.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        /**
         * Never called in this stub. In haibin's CalendarView it reports a chosen range that is
         * shorter than the set minimum range size or longer than the set maximum.
         */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    // The days the view offers, as year * 10000 + month * 100 + day.
    private static final int MIN_DAY = 19710101;
    private static final int MAX_DAY = 20551231;

    private final Map<String, Calendar> schemes = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int curYear;
    private final int curMonth;
    private int year;
    private int month;
    private Calendar selected;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private float downX;
    private OnCalendarSelectListener onCalendarSelectListener;
    private OnCalendarRangeSelectListener onCalendarRangeSelectListener;
    private OnMonthChangeListener onMonthChangeListener;
    private OnYearChangeListener onYearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = year = today.get(java.util.Calendar.YEAR);
        curMonth = month = today.get(java.util.Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        onCalendarSelectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        onCalendarRangeSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        onYearChangeListener = listener;
    }

    public void addSchemeDate(Map<String, Calendar> schemeDates) {
        for (Calendar calendar : schemeDates.values()) schemes.put(calendar.toString(), calendar);
        invalidate();
    }

    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> list = new ArrayList<>();
        if (rangeStart == null || rangeEnd == null) return list;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(rangeStart.getYear(), rangeStart.getMonth() - 1, rangeStart.getDay());
        while (true) {
            Calendar day = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            if (day.key() > rangeEnd.key()) break;
            list.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public void scrollToPre() {
        if (year * 100 + month > MIN_DAY / 100) showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    public void scrollToNext() {
        if (year * 100 + month < MAX_DAY / 100) showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    /**
     * Changing the month selects nothing here. In haibin's default select mode, turning to another
     * month selects its first day and reports it through onCalendarSelect with isClick false.
     */
    private void showMonth(int newYear, int newMonth) {
        boolean yearChanged = newYear != year;
        year = newYear;
        month = newMonth;
        invalidate();
        if (onMonthChangeListener != null) onMonthChangeListener.onMonthChange(year, month);
        if (yearChanged && onYearChangeListener != null) onYearChangeListener.onYearChange(year);
    }

    private Calendar day(int y, int m, int d) {
        Calendar calendar = new Calendar();
        calendar.setYear(y);
        calendar.setMonth(m);
        calendar.setDay(d);
        Calendar scheme = schemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        return calendar;
    }

    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private void onDayClick(Calendar calendar) {
        boolean outOfRange = calendar.key() < MIN_DAY || calendar.key() > MAX_DAY;
        // Range mode starts here as soon as a range listener is set. Haibin's CalendarView also
        // needs range select mode to be switched on, and without it the range listener is not
        // used.
        if (onCalendarRangeSelectListener != null) {
            if (outOfRange) {
                onCalendarRangeSelectListener.onCalendarSelectOutOfRange(calendar);
            } else if (rangeStart == null || rangeEnd != null || calendar.key() < rangeStart.key()) {
                rangeStart = calendar;
                rangeEnd = null;
                onCalendarRangeSelectListener.onCalendarRangeSelect(calendar, false);
            } else {
                rangeEnd = calendar;
                onCalendarRangeSelectListener.onCalendarRangeSelect(calendar, true);
            }
        } else if (outOfRange) {
            if (onCalendarSelectListener != null) onCalendarSelectListener.onCalendarOutOfRange(calendar);
        } else {
            selected = calendar;
            if (onCalendarSelectListener != null) onCalendarSelectListener.onCalendarSelect(calendar, true);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(rowHeight * 6, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f) {
                if (dx < 0) scrollToNext();
                else scrollToPre();
            } else if (getWidth() > 0 && getHeight() > 0) {
                int column = (int) (event.getX() * 7 / getWidth());
                int row = (int) (event.getY() * 6 / getHeight());
                int d = row * 7 + column - firstColumn() + 1;
                if (d >= 1 && d <= daysInMonth()) onDayClick(day(year, month, d));
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        int first = firstColumn();
        // Only this month's days are drawn here, and the cells before and after them stay blank;
        // haibin's default month view fills those cells with days of the neighbouring months.
        for (int d = 1; d <= daysInMonth(); d++) {
            Calendar calendar = day(year, month, d);
            int cell = first + d - 1;
            float left = (cell % 7) * cellWidth;
            float top = (cell / 7) * cellHeight;
            boolean isSelected = selected != null && selected.key() == calendar.key()
                    || rangeStart != null && calendar.key() >= rangeStart.key()
                    && calendar.key() <= (rangeEnd != null ? rangeEnd : rangeStart).key();
            if (isSelected) {
                paint.setColor(0x3300A0E9);
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, paint);
            }
            if (calendar.getScheme() != null) {
                paint.setColor(calendar.getSchemeColor());
                canvas.drawCircle(left + cellWidth / 2, top + cellHeight * 0.8f, cellHeight / 12, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(d), left + cellWidth / 2, top + cellHeight / 2, paint);
        }
    }
}
