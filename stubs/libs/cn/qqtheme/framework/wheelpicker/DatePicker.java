// Stand-in for qqtheme wheelpicker DatePicker: the framework's DatePickerDialog shown at the bottom, within the range,
// opening on the default value; the listener gets the confirmed date (month counted from 1).
package cn.qqtheme.framework.wheelpicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.Gravity;

import cn.qqtheme.framework.wheelview.contract.OnDateSelectedListener;
import cn.qqtheme.framework.wheelview.entity.DateEntity;

public class DatePicker {
    private final Activity activity;
    private DateEntity startValue;
    private DateEntity endValue;
    private DateEntity defaultValue;
    private OnDateSelectedListener onDateSelectedListener;

    /**
     * The mode is ignored here, so the framework dialog always offers year, month and day, whereas
     * the library's picker shows only the wheels that the mode names.
     */
    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
    }

    public void setRange(DateEntity startValue, DateEntity endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public void setDefaultValue(DateEntity defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void showAtBottom() {
        DateEntity value = defaultValue != null ? defaultValue : DateEntity.today();
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            if (onDateSelectedListener != null) onDateSelectedListener.onItemSelected(year, month + 1, day);
        }, value.getYear(), value.getMonth() - 1, value.getDay());
        if (startValue != null) dialog.getDatePicker().setMinDate(startValue.toTimeInMillis());
        if (endValue != null) dialog.getDatePicker().setMaxDate(endValue.toTimeInMillis());
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }
}
