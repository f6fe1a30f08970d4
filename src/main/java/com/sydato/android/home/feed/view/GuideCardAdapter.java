package com.sydato.android.home.feed.view;

import androidx.annotation.LayoutRes;

import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.bindableadapter.BindableViewHolder;
import com.sydato.persistence.home.HomeGuide;

/**
 * Guide tiles of a home feed guide list; each tile reports the card type it was opened from.
 */
public class GuideCardAdapter<V extends GuideView> extends BindableAdapter<HomeGuide, V> {

    private String methodType;

    public GuideCardAdapter(@LayoutRes int layoutRes) {
        super(layoutRes);
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
        notifyDataSetChanged();
    }

    @Override
    protected void onBindBindableViewHolder(BindableViewHolder<HomeGuide, V> holder, HomeGuide item) {
        holder.getItemView().setMethodType(methodType);
        super.onBindBindableViewHolder(holder, item);
    }
}
