/*
 * Builds the three profile pages only when the ViewPager asks for them through instantiateItem.
 * Each page is held in a field while it exists, and destroyItem clears that field. refresh, the
 * keyline check and getAllConnections therefore act only on pages that are currently built. The
 * alerts title and its content description recount unread events from the activity feed cache on
 * every call.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.chat.conversationlist.ConversationListPageView;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

/** The user profile's three pages: messages (0), alerts (1) and connections (2); the alerts title counts unread alerts. */
public class ProfilePagerAdapter extends PagerAdapter {

    /**
     * These positions must match the cases in instantiateItem and getPageTitle.
     */
    public static final int PAGE_MESSAGES = 0;
    public static final int PAGE_ALERTS = 1;
    public static final int PAGE_CONNECTIONS = 2;
    /**
     * Any position other than 0 or 1 falls to the default branches, which serve the connections
     * page.
     */
    private static final int PAGE_COUNT = 3;

    private final Context context;
    private ConversationListPageView messagesView;
    private UserProfileAlertsView alertsView;
    private UserProfileConnectionsView connectionsView;

    public ProfilePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View page;
        switch (position) {
            case PAGE_MESSAGES:
                page = messagesView = (ConversationListPageView) inflater.inflate(R.layout.view_user_profile_messages_page, container, false);
                break;
            case PAGE_ALERTS:
                page = alertsView = (UserProfileAlertsView) inflater.inflate(R.layout.view_user_profile_alerts_page, container, false);
                break;
            default:
                page = connectionsView = (UserProfileConnectionsView) inflater.inflate(R.layout.view_user_profile_connections_page, container, false);
                break;
        }
        // The view itself is returned as the page key, and isViewFromObject matches the view to
        // the key by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The page is compared by identity so that only the field of the destroyed page is
        // cleared, and refresh skips it afterwards.
        if (object == messagesView) messagesView = null;
        else if (object == alertsView) alertsView = null;
        else if (object == connectionsView) connectionsView = null;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case PAGE_MESSAGES:
                return context.getString(R.string.MESSAGES);
            case PAGE_ALERTS:
                int unread = getUnreadAlertCount();
                String alerts = context.getString(R.string.NOTIFICATIONS);
                // With 3 unread alerts the title becomes the NOTIFICATIONS string followed by "
                // (3)"; with 0 unread it is the plain string.
                return unread > 0 ? alerts + " (" + unread + ")" : alerts;
            default:
                return context.getString(R.string.CONNECTIONS);
        }
    }

    /** What talkback reads for the tab: its title, with the unread count spelled out for alerts. */
    public CharSequence getPageContentDescription(int position) {
        if (position == PAGE_ALERTS) {
            int unread = getUnreadAlertCount();
            // The unread count is passed as the format argument of
            // NOTIFICATIONS_UNREAD_DESCRIPTION.
            return unread > 0
                    ? context.getString(R.string.NOTIFICATIONS_UNREAD_DESCRIPTION, unread)
                    : context.getString(R.string.NOTIFICATIONS);
        }
        // Pages other than alerts read out their visible title.
        return getPageTitle(position);
    }

    private int getUnreadAlertCount() {
        // With no signed-in user the count is 0, so the title has no suffix.
        if (GlobalsUtil.CURRENT_USER == null) return 0;
        // A new cache object is created and read on each call, on the caller's thread; a null
        // event list counts as 0 unread.
        List<ActivityFeedEvent> events = new ActivityFeedEventCache(context, GlobalsUtil.CURRENT_USER.getId()).getActivityFeedEvents();
        int unread = 0;
        if (events != null) {
            for (ActivityFeedEvent event : events) {
                if (!event.isRead()) unread++;
            }
        }
        return unread;
    }

    /** The connections list draws its own section headers, so the keyline shows only over an empty list. */
    public boolean shouldShowTabGroupKeyline() {
        // A connections page that has not been built yet counts as empty, so the keyline shows.
        return connectionsView == null || connectionsView.isEmpty();
    }

    public List<AttendeeAdapterItem> getAllConnections() {
        // Returns null while the connections page is not built, which is different from an empty
        // list.
        return connectionsView != null ? connectionsView.getAllConnections() : null;
    }

    /** Reloads every page that is currently built. */
    public void refresh() {
        if (messagesView != null) messagesView.refresh();
        refreshAlertsView();
        if (connectionsView != null) connectionsView.refreshConnections();
    }

    public void refreshAlertsView() {
        if (alertsView != null) alertsView.refresh();
    }
}
