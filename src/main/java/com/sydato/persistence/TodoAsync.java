package com.sydato.persistence;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;

import java.util.List;

/**
 * Puts a point of interest on the guide's to-do list, or takes it off, in the background. The
 * to-do screens hear of the change through the "ITEM", "CONTENT" and "RANK" messages.
 */
public final class TodoAsync {

    private TodoAsync() {
    }

    /**
     * Adds an item titled after the poi and pointing at it, after the list's other items. A poi
     * already on the list is not added again.
     */
    public static class Add extends AsyncTask<Void, Void, Boolean> {

        private final Context context;
        private final long poiId;
        private final String poiTitle;
        private final DaoSession daoSession;
        private final int guideId;
        private final BaseSessionState sessionState;

        public Add(Context context, long poiId, String poiTitle, DaoSession daoSession, Guide guide,
                   BaseSessionState sessionState) {
            // The application context, when there is one, is kept so the task does not hold on to
            // a screen that may be gone by the time onPostExecute runs.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.poiId = poiId;
            this.poiTitle = poiTitle;
            this.daoSession = daoSession;
            this.guideId = guide.getGuideId();
            this.sessionState = sessionState;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            TodoList todoList = new TodoListGetter(context, daoSession, guideId).get();
            // Returning false here means a poi already on the list causes no broadcast and no
            // sync.
            if (!TodoItemWrapper.findPoiItems(daoSession, todoList.getId(), String.valueOf(poiId)).isEmpty()) {
                return false;
            }
            // build stores the item, its content and its rank in one transaction, so item.getId()
            // is already set when the content is loaded on the next line.
            TodoItem item = new TodoItemBuilder().setTodoList(todoList).setTitle(poiTitle).build(context, daoSession);
            TodoItemContent content = daoSession.getTodoItemContentDao().load(item.getId());
            // This is a fallback in case no content row is found, so the attachment below still
            // gets stored.
            if (content == null) {
                content = new TodoItemContent(item.getId());
                content.setTitle(poiTitle);
            }
            content.setAttachmentUrl(TodoItemWrapper.poiUrl(guideId, poiId));
            content.setAttachmentName(poiTitle);
            // insertOrReplace overwrites the content row that build wrote, keeping its title and
            // adding the poi attachment.
            daoSession.getTodoItemContentDao().insertOrReplace(content);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean added) {
            if (added) {
                send(context, "ITEM", "CONTENT", "RANK");
                TodoUtil.syncUp(context, sessionState);
            }
        }
    }

    /**
     * Removes (hides) the list's items that point at the poi.
     */
    public static class Remove extends AsyncTask<Void, Void, Boolean> {

        private final Context context;
        private final long poiId;
        private final DaoSession daoSession;
        private final int guideId;
        private final BaseSessionState sessionState;

        public Remove(Context context, long poiId, DaoSession daoSession, int guideId, BaseSessionState sessionState) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.poiId = poiId;
            this.daoSession = daoSession;
            this.guideId = guideId;
            this.sessionState = sessionState;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            List<TodoItem> items = TodoItemWrapper.findPoiItems(daoSession, guideId, String.valueOf(poiId));
            for (TodoItem item : items) {
                // The items are hidden, not deleted, and the change reaches the backend through
                // syncUp in onPostExecute.
                item.setHidden(true);
                daoSession.getTodoItemDao().update(item);
            }
            // This is false when no item pointed at the poi, so nothing is broadcast or synced.
            return !items.isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean removed) {
            if (removed) {
                // Only "ITEM" is sent, because removal leaves content and ranks untouched.
                send(context, "ITEM");
                TodoUtil.syncUp(context, sessionState);
            }
        }
    }

    private static void send(Context context, String... messageTypes) {
        BroadcastMessageManager manager = new BroadcastMessageManager(context);
        for (String messageType : messageTypes) {
            manager.sendMessage(messageType);
        }
    }
}
