// Stand-in for qqtheme wheelpicker OnItemSelectedListener: the chosen position and item.
package cn.qqtheme.framework.wheelview.contract;

public interface OnItemSelectedListener<T> {
    void onItemSelected(int position, T item);
}
