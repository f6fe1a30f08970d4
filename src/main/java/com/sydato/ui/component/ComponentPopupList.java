package com.sydato.ui.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;

import java.util.List;

/**
 * A small menu of text choices that pops up at a view, e.g. a post's overflow menu. It is as
 * wide as its longest choice (at least 112dp), so {@link #getWidth()} can be used to place it
 * before it shows, and it is drawn in the theme's app background and text colours. Callers set an
 * item click listener and dismiss it themselves.
 */
public class ComponentPopupList extends ListPopupWindow {

    private static final int MIN_WIDTH_DP = 112;
    private static final int ITEM_PADDING_DP = 16;

    public ComponentPopupList(Context context, View anchor, List<String> items) {
        super(context);
        final int textColor = AppThemeUtil.getColor(context, R.color.app_bgd_text_main);
        final int padding = dp(context, ITEM_PADDING_DP);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(textColor);
                view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
                return view;
            }
        };
        setAdapter(adapter);
        setAnchorView(anchor);
        setModal(true);

        float radius = 2 * context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(AppThemeUtil.getColor(context, R.color.app_bgd));
        background.setCornerRadius(radius);
        setBackgroundDrawable(background);

        setContentWidth(Math.max(dp(context, MIN_WIDTH_DP), measureContentWidth(context, adapter)));
    }

    /**
     * The width of the widest item, as the list would lay it out.
     */
    private static int measureContentWidth(Context context, ArrayAdapter<String> adapter) {
        FrameLayout parent = new FrameLayout(context);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        View itemView = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(unspecified, unspecified);
            width = Math.max(width, itemView.getMeasuredWidth());
        }
        return width;
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
