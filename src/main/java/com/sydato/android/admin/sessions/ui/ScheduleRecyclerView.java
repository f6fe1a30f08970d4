/*
 * Shows a guide's sessions in a list, reading the guide from the host activity's intent extras. It
 * holds a date-grouped adapter and a search adapter that share that guide, and only one of them is
 * attached at a time. The view serves as the refresh and today listener of both adapters and
 * forwards refresh state to its own listener. After the first finished load outside search mode it
 * scrolls to today's section. While attached, it listens on EventBus and redraws both adapters
 * when publish status changes.
 */
package com.sydato.android.admin.sessions.ui;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.PublishStatusUpdater;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import org.greenrobot.eventbus.ThreadMode;

public class ScheduleRecyclerView
    extends GuidebookRecyclerView
    implements ScheduleListAdapter.RefreshListener, ScheduleListAdapter.TodayScrollListener,
    AppThemeThemeable {

    private ScheduleListAdapter adapter;
    private ScheduleSearchListAdapter searchAdapter;
    private Guide guide;
    private RefreshListener listener;

    private boolean isFirstLoad = true;
    private boolean searchMode = false;

    public ScheduleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview has no intent or network, so no adapter is created.
        if (isInEditMode()) {
            return;
        }

        // Must run before the adapters are built, because each adapter captures guide at
        // construction.
        extractIntentExtras();

        adapter = new ScheduleListAdapter(context, guide, this, this);
        searchAdapter = new ScheduleSearchListAdapter(context, guide, this, this);
        setAdapter(adapter);

        // The load starts before any RefreshListener can be set. If none is set by the time it
        // finishes, onRefresh skips the first-load scroll and isFirstLoad stays true.
        adapter.refresh();
    }

    private void extractIntentExtras() {
        // findActivity unwraps the context to the hosting activity, whose intent carries the guide
        // parameters.
        if (isInEditMode() || ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent() == null) {
            return;
        }

        Bundle bundle = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent().getExtras();
        if (bundle != null) {
            try {
                GuideParams guideParams = new GuideParams(bundle);
                this.guide = guideParams.getGuide();

            } catch (RuntimeException e) {
                // If parsing fails, guide stays null and both adapters make no requests.
                e.printStackTrace();
            }
        }
    }

    private void scrollToToday() {
        // getTodayIndex returns -1 when today has no section.
        smoothScrollToPosition(adapter.getTodayIndex());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int keylineColor = theme.get(ThemeColor.ROW_KEYLINE);

        setDivider(keylineColor, getResources().getDimensionPixelSize(R.dimen.base_h_padding), 0);
        setLastDivider(keylineColor, 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with attachment, so events are received only while the view is in
        // a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishStatusUpdater.PublishStatusUpdate event) {
        // Publish status changes the unpublished-updates badge computed in each row's bind, so
        // both adapters rebind their rows.
        adapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
    }

    /*ScheduleListAdapter.TodayScrollListener*/

    @Override
    public void onFoundToday(int index) {
        scrollToToday();
    }

    /*End ScheduleListAdapter.TodayScrollListener*/

    /*ScheduleListAdapter.RefreshListener*/

    @Override
    public void onRefresh(boolean isRefreshing) {
        if (listener != null) {
            listener.onRefresh(isRefreshing);

            // The scroll happens once: on the first false report outside search mode, and only
            // when today has a section. Example: if the loaded window has no sessions today,
            // isFirstLoad is still cleared.
            if (!isRefreshing && isFirstLoad && !searchMode) {
                isFirstLoad = false;

                if (adapter.containsToday()) {
                    scrollToToday();
                }
            }
        }
    }

    /*End ScheduleListAdapter.RefreshListener*/

    public void refresh() {
        adapter.refresh();
    }

    public void search(String query) {
        // Uses the same three-character minimum as the location search. A shorter query empties
        // the results.
        if (query.length() >= 3) {
            searchAdapter.search(query);
        } else {
            searchAdapter.clear();
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setSearchMode(boolean searchMode) {
        // Calling this with the current mode does nothing.
        if (this.searchMode != searchMode) {
            // cancel the current adapter request
            if (this.searchMode) {
                // The outgoing adapter's cancel reports refreshing false when it has a call, so
                // the indicator doesn't stay on after the swap.
                searchAdapter.cancel();

            } else {
                adapter.cancel();
            }

            this.searchMode = searchMode;

            // swap in the active adapter
            swapAdapter(searchMode ? searchAdapter : adapter, true);
        }
    }

    public interface RefreshListener {

        void onRefresh(boolean isRefreshing);
    }
}
