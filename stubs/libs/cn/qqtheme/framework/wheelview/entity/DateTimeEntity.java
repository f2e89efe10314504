// Stand-in for qqtheme wheelpicker DateTimeEntity: a date used as a range end.
package cn.qqtheme.framework.wheelview.entity;

import java.util.Calendar;

public class DateTimeEntity extends DateEntity {
    private DateTimeEntity(Calendar calendar) {
        super(calendar);
    }

    public static DateTimeEntity hundredYearsOnFuture() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 100);
        return new DateTimeEntity(calendar);
    }
}
