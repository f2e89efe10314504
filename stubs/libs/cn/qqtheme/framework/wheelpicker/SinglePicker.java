// Stand-in for qqtheme wheelpicker SinglePicker: a framework single-choice list dialog shown at the bottom,
// checked on the default position; OK hands the checked item to the listener.
package cn.qqtheme.framework.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.wheelview.contract.OnItemSelectedListener;

public class SinglePicker<T> {
    private final Activity activity;
    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    private OnItemSelectedListener<T> onItemSelectedListener;

    public SinglePicker(Activity activity) {
        this.activity = activity;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setDefaultItemPosition(int position) {
        selectedPosition = position;
    }

    // Wheel width of the original; a list dialog sizes itself.
    public void setItemWidthInDp(int width) {
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        onItemSelectedListener = listener;
    }

    public void showAtBottom() {
        String[] items = new String[data.size()];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(data.get(i));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, selectedPosition, (d, which) -> selectedPosition = which)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (onItemSelectedListener != null && selectedPosition >= 0 && selectedPosition < data.size()) {
                        onItemSelectedListener.onItemSelected(selectedPosition, data.get(selectedPosition));
                    }
                })
                .create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }
}
