package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;

import com.sydato.util.router.FragmentResolver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One guide's drawer menu: its items (read from the guide database, in rank order) and where the
 * user is in it: the item shown in the guide's container, the folder open in the drawer and the
 * items shown before, for going back.
 * <p>
 * Top-level items have no parent id (or 0); a folder's items name the folder as their parent. The
 * current item and folder are kept in the "menu_items_state" preferences, so a guide reopens
 * where it was left; the history of earlier items lives as long as this object. The admin tools
 * item is listed only while the user is an admin of the guide.
 */
public class MenuItemsPersistence {

    public static final String PURPOSE_MY_SCHEDULE = "My Schedule";
    public static final String PURPOSE_CUSTOM_LIST = "Custom List";
    public static final String PURPOSE_CUSTOM_LIST_ITEM = "Custom List Item";

    private static final String PURPOSE_SCHEDULE = "Schedule";
    private static final String PURPOSE_MESSAGES = "Messages";
    private static final String PURPOSE_LEADERBOARD = "Leaderboard";
    private static final String PURPOSE_FOLDER = "Folder";
    private static final String PURPOSE_ADMIN_TOOLS = "Guide admin tools";

    /** The query parameter of a messages item's url that names its inbox. */
    private static final String INBOX_ID_PARAMETER = "i";

    private static final String PREFERENCES = "menu_items_state";
    private static final String CURRENT_ITEM = "_current_item";
    private static final String CURRENT_FOLDER = "_current_folder";

    private final long guideId;
    private final GuideMenuItemDao menuItemDao;
    private final SharedPreferences preferences;
    private final Deque<Long> history = new ArrayDeque<>();
    private boolean userIsAdmin;

    public MenuItemsPersistence(Context context, long guideId, DaoSession guideSession) {
        this.guideId = guideId;
        this.menuItemDao = guideSession.getGuideMenuItemDao();
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------------------------------------
    // Items

    /**
     * Every menu item of the guide, the admin tools included, in rank order.
     */
    public List<GuideMenuItem> getAllItems() {
        return menuItemDao.queryBuilder()
                .orderAsc(GuideMenuItemDao.Properties.Rank, GuideMenuItemDao.Properties.Id)
                .list();
    }

    /**
     * The item with this id, or null when the guide has none.
     */
    public GuideMenuItem getItem(long itemId) {
        return menuItemDao.load(itemId);
    }

    /**
     * The top-level items the user may see, in rank order.
     */
    public List<GuideMenuItem> getRootMenuItems() {
        return getChildren(0);
    }

    /**
     * Whether choosing the item shows it inside the guide's container (its module has a fragment
     * provider); other items, such as external links, are launched instead. False for null.
     */
    public boolean isSelectable(Context context, GuideMenuItem item) {
        return item != null && FragmentResolver.canResolve(item.getUrl(), context);
    }

    /**
     * The items of the open folder (the top-level items when none is open) that the user may see,
     * in rank order.
     */
    public List<GuideMenuItem> getCurrentItems() {
        GuideMenuItem folder = getCurrentFolder();
        return getChildren(folder == null ? 0 : folder.getId());
    }

    private List<GuideMenuItem> getChildren(long parentId) {
        List<GuideMenuItem> children = new ArrayList<>();
        for (GuideMenuItem item : getAllItems()) {
            if (parentOf(item) == parentId && isVisible(item)) {
                children.add(item);
            }
        }
        return children;
    }

    private static long parentOf(GuideMenuItem item) {
        return item.getParentId() == null ? 0 : item.getParentId();
    }

    private boolean isVisible(GuideMenuItem item) {
        return userIsAdmin || !PURPOSE_ADMIN_TOOLS.equals(item.getPurpose());
    }

    private static boolean isFolder(GuideMenuItem item) {
        return item != null && PURPOSE_FOLDER.equalsIgnoreCase(item.getPurpose());
    }

    public GuideMenuItem getScheduleMenuItem() {
        return getFirstItemWithPurpose(PURPOSE_SCHEDULE);
    }

    public GuideMenuItem getMyScheduleMenuItem() {
        return getFirstItemWithPurpose(PURPOSE_MY_SCHEDULE);
    }

    /**
     * The guide's first messages (inbox) item, which its admins send notifications through.
     */
    public GuideMenuItem getNotificationsMenuItem() {
        return getFirstItemWithPurpose(PURPOSE_MESSAGES);
    }

    public GuideMenuItem getLeaderboardMenuItem() {
        return getFirstItemWithPurpose(PURPOSE_LEADERBOARD);
    }

    private GuideMenuItem getFirstItemWithPurpose(String purpose) {
        List<GuideMenuItem> items = menuItemDao.queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq(purpose))
                .orderAsc(GuideMenuItemDao.Properties.Rank, GuideMenuItemDao.Properties.Id)
                .limit(1)
                .list();
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The inbox of the guide's first messages item: the "i" parameter of its url. -1 when the
     * guide has no messages item or its url names no inbox.
     */
    public long getFirstInboxId() {
        for (GuideMenuItem item : getAllItems()) {
            if (!PURPOSE_MESSAGES.equals(item.getPurpose()) || item.getUrl() == null) {
                continue;
            }
            String inboxId = Uri.parse(item.getUrl()).getQueryParameter(INBOX_ID_PARAMETER);
            if (inboxId == null) {
                continue;
            }
            try {
                return Long.parseLong(inboxId.trim());
            } catch (NumberFormatException e) {
                // Not an inbox id: look at the next messages item.
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------------
    // Where the user is

    /**
     * The item the guide opens with: the first item the user may see that is not a folder, going
     * into folders in menu order. 0 when the menu has no such item.
     */
    public long getHomeId() {
        Map<Long, List<GuideMenuItem>> children = new HashMap<>();
        for (GuideMenuItem item : getAllItems()) {
            if (!isVisible(item)) {
                continue;
            }
            List<GuideMenuItem> siblings = children.get(parentOf(item));
            if (siblings == null) {
                siblings = new ArrayList<>();
                children.put(parentOf(item), siblings);
            }
            siblings.add(item);
        }
        GuideMenuItem home = findHome(children, 0L, new ArrayList<Long>());
        return home == null ? 0 : home.getId();
    }

    private static GuideMenuItem findHome(Map<Long, List<GuideMenuItem>> children, Long parentId, List<Long> visited) {
        List<GuideMenuItem> items = children.get(parentId);
        if (items == null || visited.contains(parentId)) {
            return null;
        }
        visited.add(parentId);
        for (GuideMenuItem item : items) {
            if (!isFolder(item)) {
                return item;
            }
            GuideMenuItem inFolder = findHome(children, item.getId(), visited);
            if (inFolder != null) {
                return inFolder;
            }
        }
        return null;
    }

    /**
     * The item shown in the guide's container: the one last selected, or the home item when none
     * was selected yet (or the selected one is gone).
     */
    public GuideMenuItem getCurrentItem() {
        long itemId = preferences.getLong(guideId + CURRENT_ITEM, 0);
        GuideMenuItem item = itemId != 0 ? getItem(itemId) : null;
        if (item == null) {
            long homeId = getHomeId();
            item = homeId != 0 ? getItem(homeId) : null;
        }
        return item;
    }

    /**
     * Selects the item to show; the item shown until now is remembered for {@link #previousItem()}.
     */
    public void setCurrentItem(long itemId) {
        GuideMenuItem current = getCurrentItem();
        if (current != null && current.getId() != itemId) {
            history.push(current.getId());
        }
        preferences.edit().putLong(guideId + CURRENT_ITEM, itemId).apply();
    }

    /**
     * Goes back to the item shown before the current one, and opens the folder it is in. False
     * when there is no earlier item (left in this guide's menu) to go back to.
     */
    public boolean previousItem() {
        while (!history.isEmpty()) {
            GuideMenuItem previous = getItem(history.pop());
            if (previous == null) {
                continue;
            }
            preferences.edit()
                    .putLong(guideId + CURRENT_ITEM, previous.getId())
                    .putLong(guideId + CURRENT_FOLDER, parentOf(previous))
                    .apply();
            return true;
        }
        return false;
    }

    /**
     * The folder open in the drawer, or null for the top level.
     */
    public GuideMenuItem getCurrentFolder() {
        long folderId = preferences.getLong(guideId + CURRENT_FOLDER, 0);
        if (folderId == 0) {
            return null;
        }
        GuideMenuItem folder = getItem(folderId);
        return isFolder(folder) ? folder : null;
    }

    /**
     * Opens a folder in the drawer; 0 goes back to the top level.
     */
    public void setCurrentFolder(long folderId) {
        preferences.edit().putLong(guideId + CURRENT_FOLDER, folderId).apply();
    }

    /**
     * Whether the user is an admin of the guide, and so sees its admin tools item.
     */
    public void setUserIsAdmin(boolean userIsAdmin) {
        this.userIsAdmin = userIsAdmin;
    }

    /**
     * Forgets where the user was in the menu: the guide next opens at its home item, with the top
     * level of the drawer open.
     */
    public void resetMenuItemState() {
        history.clear();
        preferences.edit()
                .remove(guideId + CURRENT_ITEM)
                .remove(guideId + CURRENT_FOLDER)
                .apply();
    }
}
