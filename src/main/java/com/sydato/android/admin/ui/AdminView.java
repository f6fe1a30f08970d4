/*
 * Builds the admin tools screen for the guide named in the hosting activity's intent. On inflation
 * it fills a guide actions list from the guide's schedule and notifications menu items plus an
 * invite entry, ordered by rank. It also fills a helpful links list with a support entry, then
 * puts dividers between the rows of both lists. A PublishStatusUpdater runs when the view is
 * attached and on each pull-to-refresh. Its results arrive as EventBus events, which update the
 * publish header and stop the refresh spinner. The view is registered on EventBus only while it is
 * attached.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.PublishStatusUpdater;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.admin.util.AdminToolsAction;
import com.sydato.android.admin.util.GuideInviteAction;
import com.sydato.android.admin.util.NotificationAction;
import com.sydato.android.admin.util.PermissionedAdminToolsAction;
import com.sydato.android.admin.util.ScheduleAction;
import com.sydato.android.admin.util.SupportAction;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;
import com.sydato.ui.util.AppThemeUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdminView extends ChameleonGBRelativeLayout implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout guideActionsLayout;
    private LinearLayout helpfulLinksLayout;
    private View guideActionsHeader;
    private View helpfulLinksHeader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdminPublishHeaderView publishHeaderView;
    private ImageView lock;
    private int guideId;
    private String productIdentifier;
    private PublishStatusUpdater updater;
    /**
     * Records which menu purposes produced an action. Each key starts as false and is set to true
     * when a "Messages" or "Schedule" item is added.
     */
    private final Map<String, Boolean> supportedMap = new HashMap<>();
    private final Map<String, AdminToolsAction> actionMap = new HashMap<>();

    /**
     * Ranks of the rows in guideActionsLayout, kept sorted ascending so that a rank's list index
     * matches its view index. Dividers are added after all rows, so this match holds only while
     * rows are being inserted.
     */
    private final List<Integer> rankList = new ArrayList<>();
    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);

    private MenuItemsPersistence menuItemsPersistence;

    public AdminView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        // guideId has to be read before the persistence lookup because menu items are fetched per
        // guide. The constructor runs before onFinishInflate, so both guideId and
        // menuItemsPersistence are set by the time the cards are created.
        extractIntentExtras();
        // If the persistence holder is null, menuItemsPersistence stays null and no menu item
        // cards are created.
        if (Persistence.MENU_ITEMS_PERSISTENCE != null)
            menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        initSupportedMap();
    }

    /**
     * Adds a divider after each row except the last. The index (i*2)+1 accounts for the dividers
     * already inserted: with rows A,B,C the last index is 2, i=0 inserts at 1 giving A,d,B,C, and
     * i=1 inserts at 3 giving A,d,B,d,C.
     */
    private void addDividersBetween(LinearLayout linearLayout) {
        int linearLayoutLastIndex = linearLayout.getChildCount() - 1;
        for (int i = 0; i < linearLayoutLastIndex; i++) {
            linearLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.keyline_margin_start, linearLayout, false),
                    (i * 2) + 1);
        }
    }

    private void addGuideAction(GuideMenuItem menuItem) {
        PermissionedAdminToolsAction action = null;
        // Only the purposes "Messages" and "Schedule" produce an action and mark supportedMap; any
        // other purpose leaves action null.
        if (menuItem.getPurpose().equals("Messages")) {
            action = new NotificationAction(menuItem, getContext().getResources().getString(R.string.NOTIFICATIONS), getContext().getResources().getString(R.string.SEND_ANNOUNCEMENTS_TO_USERS));
        } else if (menuItem.getPurpose().equals("Schedule")) {
            action = new ScheduleAction(menuItem, getContext().getResources().getString(R.string.SCHEDULE), getContext().getResources().getString(R.string.EDIT_EXISTING_SCHEDULE_ITEMS));
        }

        if (action != null) {
            supportedMap.put(menuItem.getPurpose(), true);
        }

        // The menu item's rank sets its position among the guide action rows.
        addGuideAction(action, menuItem.getRank().intValue());
    }

    private void addGuideInviteAction() {
        // Rank Integer.MAX_VALUE places the invite row after every menu item row. An equal rank
        // would also land after it, because insertion happens before the first strictly larger
        // rank.
        addGuideAction(new GuideInviteAction(getContext().getResources().getString(R.string.ADMIN_INVITE_USER),
                getContext().getResources().getString(R.string.ADMIN_INVITE_USER_SUBTITLE), guideId), Integer.MAX_VALUE);
    }

    private void addHelpfulLink(AdminToolsAction action) {
        // The row is inflated without being attached and then added to the helpful links list.
        AdminToolsListItemView itemView = (AdminToolsListItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_admin_tools_list_item, guideActionsLayout, false);
        itemView.bindAction(action);

        helpfulLinksLayout.addView(itemView);
    }

    private void createCardsFromMenuItems() {
        if (menuItemsPersistence != null) {

            GuideMenuItem scheduleItem = menuItemsPersistence.getScheduleMenuItem();
            if (scheduleItem != null) {
                addGuideAction(scheduleItem);
            }
            GuideMenuItem notificationItem = menuItemsPersistence.getNotificationsMenuItem();
            if (notificationItem != null) {
                addGuideAction(notificationItem);
            }

            // The header is hidden when neither menu item produced a row. addGuideAction, which
            // onFinishInflate calls right afterwards for the invite row, makes it visible again.
            if (guideActionsLayout.getChildCount() == 0) {
                guideActionsHeader.setVisibility(View.GONE);
            }
        }
    }

    private void extractIntentExtras() {
        // The context is resolved to its activity to read the guide from the launch intent. With
        // no guide, guideId is 0 and productIdentifier is empty; a failure is logged and the
        // fields are left as they are.
        if (getContext() != null && ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent() != null) {
            Bundle extras = ((Activity) FragmentComponentManager.findActivity(getContext())).getIntent().getExtras();

            if (extras != null) {
                try {
                    Guide guide = new GuideParams(extras).getGuide();

                    guideId = (guide != null) ? guide.getGuideId() : 0;
                    productIdentifier = (guide != null) ? guide.getProductIdentifier() : "";
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Records the rank in the sorted rank list and returns the view index it belongs at
    private int getInsertionIndex(int rank) {
        // Finds the first stored rank that is strictly larger than the new one. For example, with
        // ranks [1, 5] a rank of 3 goes at index 1 giving [1, 3, 5], while a rank of 5 finds no
        // larger value and is appended at index 2.
        int insertionIndex = -1;
        for (int i = 0; i < rankList.size(); i++) {
            if (rank < rankList.get(i)) {
                rankList.add(i, Integer.valueOf(rank));
                insertionIndex = i;
                break;
            }
        }
        if (insertionIndex == -1) {
            rankList.add(rank);
            insertionIndex = rankList.size() - 1;
        }
        return insertionIndex;
    }

    private void initSupportedMap() {
        // Every known purpose starts as unsupported until a matching menu item is added.
        supportedMap.put("Messages", false);
        supportedMap.put("Schedule", false);
        supportedMap.put("Guide Invite", false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);

        // updater is created in onFinishInflate, so this relies on the view having been inflated
        // before it is attached.
        updater.update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
        // This mirrors the update started in onAttachedToWindow, so pending updater work is
        // cancelled when the view leaves the window.
        updater.cancelPending();
    }

    /**
     * Delivered on the main thread because it touches views. The header is marked pending when the
     * global published flag is false, and the spinner is stopped whether the update came from a
     * pull or from attaching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishStatusUpdater.PublishStatusUpdate event) {
        publishHeaderView.setUpdatesPending(!GlobalsUtil.GUIDE_IS_PUBLISHED);

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        guideActionsLayout = (LinearLayout) findViewById(R.id.guideActionLayout);
        helpfulLinksLayout = (LinearLayout) findViewById(R.id.helpfulLinksLayout);
        guideActionsHeader = findViewById(R.id.guideActionsHeader);
        helpfulLinksHeader = findViewById(R.id.helpfulLinksHeader);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        publishHeaderView = (AdminPublishHeaderView) findViewById(R.id.publishUpdatesHeader);
        lock = findViewById(R.id.lock);

        lock.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_secondary));

        updater = new PublishStatusUpdater(getContext());

        swipeRefreshLayout.setOnRefreshListener(this);

        // Menu item rows come before the invite row, and dividers are added only after all rows
        // exist, because dividers would break rankList's match with view indices.
        createCardsFromMenuItems();
        addGuideInviteAction();
        addDividersBetween(guideActionsLayout);

        // guideId was already set by the constructor.
        addHelpfulLink(new SupportAction(getResources().getString(R.string.GUIDEBOOK_SUPPORT), guideId));

        addDividersBetween(helpfulLinksLayout);
    }

    @Override
    public void onRefresh() {
        updater.update();
    }

    public void refreshPublishState() {
        // SwipeRefreshLayout shows its spinner by itself only for a user pull, so it is shown here
        // by hand before running the same update. onEvent stops it.
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Uses the global guide and owner ids from GlobalsUtil rather than this view's guideId.
     */
    public void trackAdminView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("MobileAdminRootView")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .build()
        );
    }

    /**
     * Each row is given the product identifier before binding, is placed at the index its rank
     * yields, and makes the section header visible.
     */
    private void addGuideAction(AdminToolsAction action, int rank) {
        AdminToolsListItemView itemView = (AdminToolsListItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_admin_tools_list_item, guideActionsLayout, false);
        itemView.setProductIdentifier(productIdentifier);
        itemView.bindAction(action);

        int insertionIndex = getInsertionIndex(rank);
        guideActionsLayout.addView(itemView, insertionIndex);
        guideActionsHeader.setVisibility(View.VISIBLE);
    }

}
