/*
 * The notifications admin screen: a swipe-to-refresh list, an empty view, a loading overlay and an
 * action button that opens the notification editor. onFinishInflate reads the global guide, looks
 * up its menu-items persistence, then extracts the inbox from the hosting Activity's intent; this
 * order matters because extraction reads both guide and persistence. The list's refresh state
 * drives the swipe spinner, and the first finished load hides the overlay. The guide, inbox and
 * product values captured at inflation are what the action button passes to the editor.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.admin.notifications.activity.AdminEditNotificationActivity;
import com.sydato.android.util.EmptyViewHelper;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.themeable.ChameleonGBFrameLayout;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class NotificationView extends ChameleonGBFrameLayout
        implements NotificationRecyclerView.RefreshListener {

    /**
     * The guide's id, or 0 when no global guide exists; passed to the editor.
     */
    private int guideId;
    private Guide guide;
    /**
     * From the string extra "i" when present, otherwise the persistence's first inbox id narrowed
     * to int; it stays 0 when no persistence was found.
     */
    private int inboxId;
    private String productIdentifier;
    private MenuItemsPersistence persistence;

    private NotificationRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private View loadingOverlay;

    private boolean isFirstLoad = true;
    private EmptyViewHelper emptyViewHelper;

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void extractIntentExtras() {
        if (isInEditMode()) {
            return;
        }
        // The hosting Activity is resolved from the view's context through the Hilt helper rather
        // than casting getContext() directly.
        Intent intent = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Any RuntimeException is printed and swallowed, so fields assigned before the throw keep
        // their values and later ones keep their defaults. Example: "i" set to "abc" makes
        // parseInt throw after productIdentifier is set, leaving guideId at 0.
        try {
            productIdentifier = guide != null ? guide.getProductIdentifier() : "";
            if (persistence != null) {
                inboxId = extras.containsKey("i") ? Integer.parseInt(extras.getString("i")) : (int) persistence.getFirstInboxId();
            }
            guideId = guide != null ? guide.getGuideId() : 0;
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        guide = GlobalsUtil.GUIDE;
        if (Persistence.MENU_ITEMS_PERSISTENCE != null && guide != null) {
            persistence = Persistence.MENU_ITEMS_PERSISTENCE.get((long) guide.getGuideId());
        }

        extractIntentExtras();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (NotificationRecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        loadingOverlay = findViewById(R.id.loadingOverlay);

        // Registering here lets the list's loading state reach onRefresh below.
        recyclerView.setRefreshListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe only starts the reload; the spinner is turned off when the adapter later
                // reports refreshing as false.
                recyclerView.refresh();
            }
        });
        findViewById(R.id.action).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminEditNotificationActivity.start(
                    getContext(),
                    guideId,
                    inboxId,
                    productIdentifier);
            }
        });
    }

    @Override
    public void onRefresh(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
        // Only the first completed load hides the overlay and creates the EmptyViewHelper; later
        // refreshes just toggle the spinner.
        if (isFirstLoad && !refreshing) {
            loadingOverlay.setVisibility(GONE);
            isFirstLoad = false;
            emptyViewHelper = new EmptyViewHelper(recyclerView, emptyView);
        }
    }

    public void refresh() {
        recyclerView.refresh();
    }

    /**
     * Ids come from the globals at call time, not from the values this view captured at inflation.
     */
    public void trackNotificationsView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
            .setEvent("MobileAdminNotificationsView")
            .addProperty("guide_id", Long.valueOf(GlobalsUtil.GUIDE_ID))
            .addProperty("organization_id", Long.valueOf(GlobalsUtil.GUIDE_OWNER_ID))
            .build());
    }
}
