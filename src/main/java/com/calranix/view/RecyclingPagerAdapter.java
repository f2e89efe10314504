/*
 * Pager adapter that recycles page views by view type. instantiateItem takes a pooled view of the
 * position's type, if there is one, and passes it to the subclass's getView as convertView.
 * destroyItem removes the page from the container and pools it under that type. The page object is
 * the view itself, so isViewFromObject compares identity.
 */
package com.calranix.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter whose pages come from getView, like a list adapter: a page that leaves the pager
 * is kept by view type and handed back as convertView for the next page of that type.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Pooled views per view type, reused last-in first-out; a type's list is created when its
     * first page is destroyed.
     */
    private final SparseArray<List<View>> scrapViews = new SparseArray<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    /**
     * The number of real items behind a looping count; the same as getCount unless overridden.
     */
    public int getCircleCount() {
        return getCount();
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        List<View> scrap = scrapViews.get(getItemViewType(position));
        View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // The type is read again from the position, so getItemViewType must give a position the
        // same type for as long as its page lives, or the view is pooled under the wrong type.
        int type = getItemViewType(position);
        List<View> scrap = scrapViews.get(type);
        if (scrap == null) {
            scrap = new ArrayList<>();
            scrapViews.put(type, scrap);
        }
        scrap.add(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
