/*
 * Turns a list of filter items into pill-shaped text chips built in code: onCreateViewHolder makes
 * and styles each chip once, and onBindViewHolder only sets its title, so recycled chips keep
 * their styling.
 */
package com.sydato.ui.component;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.ui.R;
import com.sydato.ui.component.filter.FilterItem;
import com.sydato.ui.util.AppThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows filter items (e.g. a person's interests) as read-only pills: each title on a rounded
 * chip in the theme's pill colours.
 */
public class PillMultiViewAdapter extends RecyclerView.Adapter<PillMultiViewAdapter.PillViewHolder> {

    private final List<FilterItem> items;

    public PillMultiViewAdapter(List<? extends FilterItem> items) {
        // The list is copied, so later changes to the caller's list do not reach the adapter and
        // getItemCount stays in step with what is shown.
        this.items = new ArrayList<>(items);
    }

    @NonNull
    @Override
    public PillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        TextView pill = new AppCompatTextView(parent.getContext());
        pill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        pill.setSingleLine();
        pill.setTextColor(AppThemeUtil.getColor(parent.getContext(), R.color.pill_text));
        int horizontal = Math.round(12 * density);
        int vertical = Math.round(6 * density);
        pill.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        // A 100dp radius is more than half the height of a single-line chip, so both ends are
        // drawn fully rounded.
        background.setCornerRadius(100 * density);
        background.setColor(AppThemeUtil.getColor(parent.getContext(), R.color.pill_bgd));
        pill.setBackground(background);
        // Wrap-content params size each chip to its title rather than to the list's width.
        pill.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PillViewHolder(pill);
    }

    @Override
    public void onBindViewHolder(@NonNull PillViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder's item view is the chip itself, so binding only needs this TextView.
     */
    public static final class PillViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        PillViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
