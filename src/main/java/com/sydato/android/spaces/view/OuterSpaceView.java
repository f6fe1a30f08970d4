/*
 * Builds a scrollable panel in code: a vertical LinearLayout holds the current-space header, a 1dp
 * keyline, a my-spaces heading, and a recycler list backed by OuterSpaceAdapter. NestedScrollView
 * accepts only one direct child, so every row goes into contentLayout. Window attach and detach
 * are forwarded to the adapter. This view and contentLayout both return window insets unchanged
 * instead of turning them into padding, which leaves the header's own listener to handle the top
 * inset.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.sydato.android.R;
import com.sydato.android.spaces.OuterSpaceAdapter;
import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;
import com.sydato.util.DimensionUtil;

public class OuterSpaceView extends NestedScrollView implements NotAppThemeThemeable {
    private OuterSpaceHeaderView outerSpaceHeaderView;
    private LinearLayout contentLayout;

    private OuterSpaceAdapter spaceAdapter;
    private GuidebookRecyclerView spaceRecyclerView;

    public OuterSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // fitsSystemWindows is true, but the listener below replaces the default inset handling.
        // contentLayout therefore gains no padding of its own, and the unconsumed insets go on to
        // its children.
        contentLayout.setFitsSystemWindows(true);
        ViewCompat.setOnApplyWindowInsetsListener(contentLayout, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                return insets;
            }
        });
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(contentLayout);

        // Inflated against this view for layout parameters but not attached, because it must go
        // into contentLayout instead.
        outerSpaceHeaderView = (OuterSpaceHeaderView) LayoutInflater.from(context).inflate(R.layout.view_outer_space_header, this, false);
        contentLayout.addView(outerSpaceHeaderView);

        View keyline = new View(context);
        keyline.setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_row_keyline));
        // The 1dp height is converted to pixels for the current screen density.
        keyline.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.dpToPx(context, 1)));
        contentLayout.addView(keyline);

        TextView spacesHeader = (TextView) LayoutInflater.from(context).inflate(R.layout.view_space_drawer_my_spaces_header, this, false);
        contentLayout.addView(spacesHeader);

        spaceRecyclerView = new SpacesRecyclerView(context, null);
        spaceRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 64dp is converted by density and truncated to int, e.g. 128px at density 2.0.
        spaceRecyclerView.setDivider(ContextCompat.getColor(context, R.color.drawer_row_keyline), (int) (64 * getResources().getDisplayMetrics().density), 0);
        contentLayout.addView(spaceRecyclerView);

        spaceAdapter = new OuterSpaceAdapter();
        spaceRecyclerView.setAdapter(spaceAdapter);

        setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_bgd));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter's lifecycle follows this view's window attachment, paired with the detach
        // call below.
        spaceAdapter.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spaceAdapter.onDetachedFromWindow();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return insets;
    }
}
