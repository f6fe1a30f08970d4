/*
 * A self-themed list view for notifications for the current guide. Inflation builds the adapter
 * with this view as its refresh callback, attaching to a window asks the adapter to reload, and
 * the adapter's refresh state is forwarded to an outer listener. Editor previews skip every step
 * that reads resources, globals or the adapter.
 */
package com.sydato.android.admin.notifications.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

/**
 * Builds its own NotificationListAdapter for the current guide once inflated, reloads it on every
 * attach after the first, and passes the adapter's refresh state to at most one listener.
 */
public class NotificationRecyclerView extends GuidebookRecyclerView
        implements NotificationListAdapter.RefreshListener, AppThemeThemeable {

    /**
     * Read once from GlobalsUtil.GUIDE_ID at construction, so the adapter built in onFinishInflate
     * uses the guide that was current when the view was created.
     */
    private long guideId;
    /**
     * Pixel size of base_h_padding, used as the divider's start inset; it stays 0 in edit mode.
     */
    private int insetStart;

    private NotificationListAdapter adapter;
    private RefreshListener listener;
    /**
     * Set in onFinishInflate and cleared by the next onAttachedToWindow, so exactly one attach
     * after each inflation skips the reload.
     */
    private boolean skipNextAttachRefresh;

    public NotificationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        insetStart = getResources().getDimensionPixelSize(R.dimen.base_h_padding);
        guideId = GlobalsUtil.GUIDE_ID;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The divider takes the theme's row keyline colour, insetStart at the start and no inset
        // at the end.
        setDivider(theme.get(ThemeColor.ROW_KEYLINE).intValue(), insetStart, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        if (skipNextAttachRefresh) {
            // The adapter started its first load when it was built.
            skipNextAttachRefresh = false;
            return;
        }
        // This needs onFinishInflate to have built the adapter first.
        adapter.refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // Passing this as the adapter's RefreshListener routes its loading state into onRefresh
        // below.
        setAdapter(adapter = new NotificationListAdapter(getContext(), guideId, this));
        skipNextAttachRefresh = true;
    }

    @Override
    public void onRefresh(boolean refreshing) {
        // With no listener set, the state is dropped; setRefreshListener replaces any earlier
        // listener rather than adding one.
        if (listener != null) {
            listener.onRefresh(refreshing);
        }
    }

    public void refresh() {
        adapter.refresh();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public interface RefreshListener {
        void onRefresh(boolean refreshing);
    }
}
