/*
 * Builds a filter picker bottom sheet in code: a header with a title and a Clear link, a scrolling
 * column of FilterItemView pills, and a Done button. The selected set starts as a copy of the
 * checked filters, and each pill tap adds or removes its item, so the set depends on the items'
 * equals and hashCode. Clear, Done and the dismiss listener share the reported flag, so the
 * listener receives exactly one outcome per sheet.
 */
package com.sydato.ui.component.filter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.ui.R;
import com.sydato.ui.component.BaseBottomSheetDialog;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.util.AppThemeUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A bottom sheet for picking filters: every filter as a pill that a tap checks or unchecks,
 * starting from the filters already in use. "Done" reports the checked filters, "Clear" reports
 * that all filters were dropped, and closing the sheet any other way reports only that it closed.
 * Exactly one of the three is reported.
 */
public class FilterBottomSheetDialog extends BaseBottomSheetDialog {

    public interface Listener {
        /**
         * "Done" was tapped; selected holds the checked filters (possibly none).
         */
        void onFiltersUpdated(Set<FilterItem> selected);

        /**
         * "Clear" was tapped.
         */
        void onFiltersCleared();

        /**
         * The sheet was closed without either.
         */
        void onFilterDialogDismissed();
    }

    /**
     * Working set of checked filters, owned by the sheet; the caller's checked set is copied and
     * never changed.
     */
    private final Set<FilterItem> selected = new HashSet<>();
    /**
     * Clear and Done set this before calling dismiss(). That lets the dismiss listener, which
     * dismiss() triggers, tell an explicit outcome from a plain close.
     */
    private boolean reported = false;

    public FilterBottomSheetDialog(@NonNull Context context, List<FilterItem> items, Set<FilterItem> checked, Listener listener) {
        super(context);
        // A null checked set starts the sheet with nothing checked.
        if (checked != null) {
            selected.addAll(checked);
        }
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new AppCompatTextView(context);
        title.setText(R.string.TRACK_FILTERS_TITLE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd_text_main));
        // Width 0 with weight 1 gives the title all the space to the left of the Clear link.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView clear = new AppCompatTextView(context);
        clear.setText(R.string.CLEAR);
        clear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        clear.setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd_link));
        clear.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        // Order matters here: report() has to run before dismiss(), or the dismiss listener would
        // also send onFilterDialogDismissed.
        clear.setOnClickListener(v -> {
            report();
            listener.onFiltersCleared();
            dismiss();
        });
        header.addView(clear);
        content.addView(header);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // A null item list shows no pills, but Clear and Done still appear.
        for (final FilterItem item : items != null ? items : Collections.<FilterItem>emptyList()) {
            final FilterItemView view = new FilterItemView(context, null);
            view.bindObject(item);
            // A pill starts checked when an equal item is in the starting set; for the two item
            // types shown, that means the same class and id.
            view.setChecked(selected.contains(item));
            view.setOnClickListener(v -> {
                // The pill's own checked state decides the new state, and flipping the pill and
                // the set together keeps them in step.
                boolean check = !view.isChecked();
                view.setChecked(check);
                if (check) {
                    selected.add(item);
                } else {
                    selected.remove(item);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Math.round(8 * density);
            list.addView(view, params);
        }
        // The pills sit in a ScrollView, so a long list scrolls between the header and Done.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.topMargin = padding / 2;
        scrollParams.bottomMargin = padding;
        content.addView(scroll, scrollParams);

        ComponentButton done = new ComponentButton(context);
        done.setText(R.string.DONE);
        done.setOnClickListener(v -> {
            report();
            // The listener gets a copy, so its set is separate from the sheet's working set.
            listener.onFiltersUpdated(new HashSet<>(selected));
            dismiss();
        });
        content.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        postSetContentView();

        // Runs on every close, including closes started by Clear and Done, which is why it checks
        // reported first.
        setOnDismissListener(dialog -> {
            if (!reported) {
                report();
                listener.onFilterDialogDismissed();
            }
        });
    }

    private void report() {
        reported = true;
    }
}
