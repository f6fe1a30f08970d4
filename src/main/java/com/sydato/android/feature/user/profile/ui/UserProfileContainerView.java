/*
 * Shows the current user's profile header above a three-tab ViewPager whose pages come from
 * ProfilePagerAdapter. The header holds the name, a circular avatar, and a blurred copy of the
 * avatar as cover, or a colour derived from the first name when there is no avatar.
 * onFinishInflate looks up the child views, attaches the adapter and tabs, and installs a page
 * listener that retints tab icons, toggles the keyline, refreshes the adapter and tracks alert-tab
 * visits. While attached to a window the view is registered on the default EventBus; its handlers
 * refresh tab titles, redraw the header or jump to a tab. Leaving the alert tab after visiting it
 * marks alerts read on a background task.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.AvatarViewActivity;
import com.sydato.android.feature.alert.AlertChangedEvent;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.feature.user.profile.misc.EventNotificationUpdate;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.event.EventConnectInvitationUpdated;
import com.sydato.chat.conversationlist.StartAConversationEvent;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.component.CircularUserImageView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.BlurTransformation;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileContainerView extends RelativeLayout implements AppThemeThemeable {

    private ViewPager viewPager;
    private ProfilePagerAdapter pageAdapter;
    private TabLayout tabLayout;
    private CircularUserImageView avatar;
    private ImageView coverImage;
    private TextView name;
    private TextView title;
    private View tabGroupKeyline;

    /**
     * Set once the alert page is shown while UserProfileActivity.REDIRECTED is false. Nothing
     * shown resets it, so after the first visit every move to another page reruns the mark-as-read
     * task.
     */
    private boolean alertTabVisited = false;
    /**
     * Holds the latest mark-as-read task so that a newer call can cancel an older one that is
     * still running.
     */
    private AsyncTask<Void, Void, Boolean> asyncTaskMarkAlertsAsRead;

    /**
     * Receives the search menu visibility on every page change.
     */
    private PageChangeListener listener;

    /**
     * Tint for the selected tab icon. It starts from the colour resource and is replaced by
     * applyTheme.
     */
    @ColorInt
    private int appBgdIconPrimary;

    /**
     * Tint for unselected tab icons, with the same origin as appBgdIconPrimary.
     */
    @ColorInt
    private int appBgdIconSecondary;

    public interface PageChangeListener {
        void showSearchMenuItem(boolean show);
    }

    public UserProfileContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appBgdIconPrimary = ContextCompat.getColor(context, R.color.app_bgd_icon_primary);
        appBgdIconSecondary = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
    }

    /**
     * Picks the icon and tint by whether tabPosition is the selected tab. With tab 1 selected, a
     * call for position 1 gives the filled icon in the primary tint, and a call for position 0
     * gives the outline icon in the secondary tint.
     */
    private Drawable getTintedTabIcon(int unselectedIcon, int selectedIcon, int tabPosition) {
        int tint = tabLayout.getSelectedTabPosition() == tabPosition ? appBgdIconPrimary : appBgdIconSecondary;
        int icon = tabLayout.getSelectedTabPosition() == tabPosition ? selectedIcon : unselectedIcon;
        return DrawableUtil.tintColorInt(getContext(), icon,tint);
    }

    private void setAvatar(User user) {
        avatar.setUser(user);
        // Tapping the avatar opens the avatar viewer with the avatar URL and the user's display
        // name.
        avatar.setOnClickListener(new AvatarViewActivity.AvatarClickListener(getContext(), user.getAvatar(),
                UserUtil.getName(getContext(), user.getFirstName(), user.getLastName())));
    }

    private void setCoverImage(User user) {
        final String avatarUrl = user.getAvatar();
        // With an avatar URL, Picasso loads it blurred into the cover. Otherwise the cover gets a
        // flat background colour chosen from the first name.
        if(!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(getContext())
                    .load(ActionBarUtil.addHttpToUrl(avatarUrl, getContext()))
                    .transform(new BlurTransformation(getContext()))
                    .into(coverImage);
        } else {
            int color = AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName());
            coverImage.setBackgroundColor(color);
        }
    }

    private void setTabIcons() {

        // The adapter must yield at least three pages, since getTabAt(2) is dereferenced. This
        // reruns on each page change so that the selected tab moves to its filled, primary-tinted
        // icon.
        tabLayout.getTabAt(0).setIcon(getTintedTabIcon(R.drawable.ic_envelope_24, R.drawable.ic_envelope_filled_24, 0));
        tabLayout.getTabAt(1).setIcon(getTintedTabIcon(R.drawable.ic_bell_24, R.drawable.ic_bell_filled_24, 1));
        tabLayout.getTabAt(2).setIcon(getTintedTabIcon(R.drawable.ic_people_24, R.drawable.ic_people_filled_24, 2));
    }

    private void toggleTabGroupKeyline() {
        // The keyline is hidden only on the connections page, and only when the adapter says not
        // to show it. Every other page keeps it visible.
        tabGroupKeyline.setVisibility(getCurrentPage() == ProfilePagerAdapter.PAGE_CONNECTIONS && !pageAdapter.shouldShowTabGroupKeyline() ? GONE : VISIBLE);
    }

    private void updatePageTitles() {
        // Rewrites the text and accessibility description of all three tabs from the adapter.
        // Event handlers call it whenever the data behind the titles may have changed.
        tabLayout.getTabAt(0).setText(pageAdapter.getPageTitle(0));
        tabLayout.getTabAt(0).setContentDescription(pageAdapter.getPageContentDescription(0));
        tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
        tabLayout.getTabAt(1).setContentDescription(pageAdapter.getPageContentDescription(1));
        tabLayout.getTabAt(2).setText(pageAdapter.getPageTitle(2));
        tabLayout.getTabAt(2).setContentDescription(pageAdapter.getPageContentDescription(2));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only stores the new icon tints. Existing tab icons keep their old tint until setTabIcons
        // next runs on a page change.
        appBgdIconPrimary = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        appBgdIconSecondary = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    public List<AttendeeAdapterItem> getAllConnections() {
        // Returns null both before inflation has created the adapter and when the adapter has no
        // list.
        if (pageAdapter != null && pageAdapter.getAllConnections() != null) {
            return pageAdapter.getAllConnections();
        } else  {
            return null;
        }
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached. onDetachedFromWindow unregisters, so
        // events are not delivered to a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CurrentUserUpdatedEvent event) {
        // Redraws the header from the global current user. setView returns early when that user is
        // null.
        setView(GlobalsUtil.CURRENT_USER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor nothing is wired, so the lookups and adapter setup below never run
        // there.
        if (isInEditMode()) {
            return;
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        pageAdapter = new ProfilePagerAdapter(getContext());
        viewPager.setAdapter(pageAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tabs are created from the adapter here, so setTabIcons and updatePageTitles must come
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        setTabIcons();
        updatePageTitles();

        avatar = (CircularUserImageView) findViewById(R.id.avatar);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        name = (TextView) findViewById(R.id.name);
        title = (TextView) findViewById(R.id.title);
        tabGroupKeyline = findViewById(R.id.tab_group_keyline);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                toggleTabGroupKeyline();
                setTabIcons();

                final boolean isAlertPage = position == ProfilePagerAdapter.PAGE_ALERTS;
                // listener is used without a null check, so setListener must be called before the
                // first page change.
                listener.showSearchMenuItem(!isAlertPage);
                pageAdapter.refresh();

                // Entering the alert page counts as a visit and is tracked unless the activity was
                // redirected. Moving to any other page tries to mark alerts read, which does
                // nothing until a visit has been recorded.
                if(isAlertPage && !UserProfileActivity.REDIRECTED) {
                    alertTabVisited = true;
                    trackNotificationCenterView();
                } else if (!isAlertPage) {
                    updateAlertsReadState();
                }
            }
        });
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setPage(int position) {
        // Jumps without animation. The private overload ignores out-of-range positions.
        setPage(position, false);
    }

    public void setView(User user) {
        if(user == null)
            return;

        // A null user has already returned above, leaving the header unchanged.
        name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
        setAvatar(user);
        setCoverImage(user);
    }

    public void trackNotificationCenterView() {
        // Sends only the event name, with no properties.
        AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder()
                        .setEvent("NotificationCenterView")
                        .build()
        );

    }

    public void updateAlertsReadState() {

        // There is nothing to mark until the alert tab has been visited and a current user exists.
        if (!alertTabVisited || GlobalsUtil.CURRENT_USER == null) {
            return;
        }

        if (asyncTaskMarkAlertsAsRead != null) {
            // An AsyncTask cancelled this way gets onCancelled instead of onPostExecute, so only
            // the newest task updates the UI.
            asyncTaskMarkAlertsAsRead.cancel(true);
        }

        asyncTaskMarkAlertsAsRead = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs off the main thread and rereads the global user, calling markAllAsRead on
                // the feed cache for that user's id.
                new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId()).markAllAsRead();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Back on the main thread, the tab 1 title is refreshed, the alerts page is
                    // reloaded, and AlertChangedEvent is posted for other subscribers.
                    tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
                    pageAdapter.refreshAlertsView();
                    EventBus.getDefault().post(new AlertChangedEvent());
                }
            }
        };
        asyncTaskMarkAlertsAsRead.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventConnectInvitationUpdated eventConnectInvitationUpdated) {
        // Connection invitation, connection and notification events all just recompute the tab
        // titles and descriptions.
        updatePageTitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent connectionChangedEvent) {
        updatePageTitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNotificationUpdate notificationUpdate) {
        updatePageTitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartAConversationEvent startAConversationEvent) {
        // Starting a conversation animates to page 2.
        setPage(2, true);
    }

    private void setPage(int position, boolean shouldSmoothScroll) {
        // Bounds are checked against the adapter. With three pages, 0 to 2 are accepted, while 3
        // or -1 returns without moving.
        if (position < 0 || position >= pageAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(position, shouldSmoothScroll);
        // Records an alert visit as onPageSelected does, but without sending the analytics event.
        if (tabLayout.getSelectedTabPosition() == ProfilePagerAdapter.PAGE_ALERTS && !UserProfileActivity.REDIRECTED) {
            alertTabVisited = true;
        }
    }
}
