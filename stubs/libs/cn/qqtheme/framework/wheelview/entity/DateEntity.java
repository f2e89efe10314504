// Stand-in for qqtheme wheelpicker DateEntity: a calendar date (month counted from 1).
package cn.qqtheme.framework.wheelview.entity;

import java.util.Calendar;
import java.util.Locale;

public class DateEntity {
    private final int year;
    private final int month;
    private final int day;

    protected DateEntity(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    protected static DateEntity yearsFromToday(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return new DateEntity(calendar);
    }

    public static DateEntity today() {
        return yearsFromToday(0);
    }

    public static DateEntity oneYearBefore() {
        return yearsFromToday(-1);
    }

    public static DateEntity tenYearBefore() {
        return yearsFromToday(-10);
    }

    public static String todayString() {
        DateEntity today = today();
        return String.format(Locale.US, "%04d-%02d-%02d", today.year, today.month, today.day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public long toTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }
}
