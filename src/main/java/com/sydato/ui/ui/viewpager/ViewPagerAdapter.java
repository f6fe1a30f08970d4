package com.sydato.ui.ui.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter over a list of {@link Page}s, each of which makes its own view. Pages are shown in
 * the order they were added; replacing them with {@link #setPages} rebuilds every page.
 */
public class ViewPagerAdapter<T extends Page> extends PagerAdapter {

    private final LayoutInflater inflater;
    private final List<T> pages = new ArrayList<>();

    public ViewPagerAdapter(@Nullable Context context) {
        this.inflater = context != null ? LayoutInflater.from(context) : null;
    }

    /**
     * Appends page as the last page.
     */
    public void addPage(T page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    /**
     * Replaces all pages.
     */
    public void setPages(@Nullable List<T> newPages) {
        pages.clear();
        if (newPages != null) {
            pages.addAll(newPages);
        }
        notifyDataSetChanged();
    }

    /**
     * The page at position; throws IndexOutOfBoundsException outside 0..getCount()-1.
     */
    public T getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = inflater != null ? inflater : LayoutInflater.from(container.getContext());
        View view = pages.get(position).inflate(layoutInflater, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Pages are views made afresh by their Page, so after a data change every page is rebuilt.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
