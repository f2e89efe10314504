// Stand-in for qqtheme wheelpicker OnDateSelectedListener: the chosen date, month counted from 1.
package cn.qqtheme.framework.wheelview.contract;

public interface OnDateSelectedListener {
    void onItemSelected(int year, int month, int day);
}
