package com.sydato.persistence;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.persistence.util.TodoUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A to-do item with its content and rank, as the to-do list shows it. Items sort by rank (items
 * without one last), then by id. An item can point at a point of interest of the guide: its
 * attachment is the poi's "gb://guide/&lt;guide id&gt;/poi/?id=&lt;poi id&gt;" link, named after
 * the poi.
 */
public class TodoItemWrapper implements Comparable<TodoItemWrapper> {

    private static final String MESSAGE_ITEM = "ITEM";

    private final Context context;
    private final BaseSessionState sessionState;
    private final TodoItem item;
    private final TodoItemContent content;
    private final TodoItemRank rank;

    /**
     * @param todoList the list the item is on
     */
    public TodoItemWrapper(Context context, BaseSessionState sessionState, TodoList todoList, TodoItem item) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sessionState = sessionState;
        this.item = item;
        DaoSession session = new GuidebookDatabase(this.context).newAppSession();
        this.content = item.getId() != null ? session.getTodoItemContentDao().load(item.getId()) : null;
        this.rank = item.getId() != null ? session.getTodoItemRankDao().load(item.getId()) : null;
    }

    /**
     * The item of the guide's to-do list that points at the poi, or null when the poi is not on
     * the list. Removed (hidden) items do not count.
     */
    public static TodoItemWrapper getTodoItemWrapper(Context context, BaseSessionState sessionState,
                                                     String guideId, String poiId) {
        long listId;
        try {
            listId = Long.parseLong(guideId);
        } catch (NumberFormatException e) {
            return null;
        }
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        List<TodoItem> items = findPoiItems(session, listId, poiId);
        if (items.isEmpty()) {
            return null;
        }
        return new TodoItemWrapper(context, sessionState, session.getTodoListDao().load(listId), items.get(0));
    }

    /** The link of a poi of a guide, as to-do items attach it. */
    static String poiUrl(long guideId, long poiId) {
        return "gb://guide/" + guideId + "/poi/?id=" + poiId;
    }

    /**
     * The visible items of the list that point at the poi.
     */
    static List<TodoItem> findPoiItems(DaoSession session, long listId, String poiId) {
        List<TodoItem> found = new ArrayList<>();
        if (TextUtils.isEmpty(poiId)) {
            return found;
        }
        List<TodoItem> items = session.getTodoItemDao().queryBuilder()
                .where(TodoItemDao.Properties.TodoListId.eq(listId))
                .list();
        for (TodoItem todoItem : items) {
            if (Boolean.TRUE.equals(todoItem.getHidden()) || todoItem.getId() == null) {
                continue;
            }
            TodoItemContent itemContent = session.getTodoItemContentDao().load(todoItem.getId());
            if (itemContent != null && poiId.equals(poiIdOf(itemContent.getAttachmentUrl()))) {
                found.add(todoItem);
            }
        }
        return found;
    }

    private static String poiIdOf(String attachmentUrl) {
        if (TextUtils.isEmpty(attachmentUrl)) {
            return null;
        }
        Uri uri = Uri.parse(attachmentUrl);
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !"poi".equals(segments.get(segments.size() - 1))) {
            return null;
        }
        return uri.getQueryParameter("id");
    }

    public String getTitle() {
        return content != null ? content.getTitle() : null;
    }

    public String getAttachmentUrl() {
        return content != null ? content.getAttachmentUrl() : null;
    }

    public String getAttachmentName() {
        return content != null ? content.getAttachmentName() : null;
    }

    public boolean isCompleted() {
        return Boolean.TRUE.equals(item.getCompleted());
    }

    /**
     * Checks the item off or on again. With {@code commitImmediately} the change is stored,
     * announced with the "ITEM" message and synced; otherwise only this copy changes.
     */
    public void setCompleted(boolean completed, boolean commitImmediately) {
        if (isCompleted() == completed && !commitImmediately) {
            return;
        }
        item.setCompleted(completed);
        if (commitImmediately && item.getId() != null) {
            new GuidebookDatabase(context).newAppSession().getTodoItemDao().update(item);
            new BroadcastMessageManager(context).sendMessage(MESSAGE_ITEM);
            TodoUtil.syncUp(context, sessionState);
        }
    }

    /**
     * Takes the item off the list: it is marked hidden (removed items stay stored so the removal
     * can be synced), stored, announced with the "ITEM" message and synced.
     */
    public void remove() {
        item.setHidden(true);
        if (item.getId() != null) {
            new GuidebookDatabase(context).newAppSession().getTodoItemDao().update(item);
            new BroadcastMessageManager(context).sendMessage(MESSAGE_ITEM);
            TodoUtil.syncUp(context, sessionState);
        }
    }

    @Override
    public int compareTo(TodoItemWrapper other) {
        Integer mine = rank != null ? rank.getRank() : null;
        Integer theirs = other.rank != null ? other.rank.getRank() : null;
        if (mine != null && theirs != null && !mine.equals(theirs)) {
            return mine < theirs ? -1 : 1;
        }
        if (mine == null && theirs != null) {
            return 1;
        }
        if (mine != null && theirs == null) {
            return -1;
        }
        long myId = item.getId() != null ? item.getId() : Long.MAX_VALUE;
        long theirId = other.item.getId() != null ? other.item.getId() : Long.MAX_VALUE;
        return Long.compare(myId, theirId);
    }
}
