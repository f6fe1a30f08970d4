package com.sydato.persistence.util;

import android.content.Context;
import android.util.Log;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemDao;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.sync.TodoSyncApi;
import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Keeps the to-do lists of the downloaded guides in place: each guide has one list in the app
 * database, stored under the guide's id.
 */
public final class TodoUtil {

    /** The message the to-do screens reload their list on. */
    private static final String MESSAGE_LIST = "LIST";

    private static final String TAG = "TodoUtil";

    private static final ExecutorService SYNC_EXECUTOR = Executors.newSingleThreadExecutor();

    private TodoUtil() {
    }

    /**
     * Creates the (empty) to-do list of every downloaded guide that has none, for example after
     * the lists of a signed-out user were cleared. Guides still downloading get theirs once they
     * are downloaded.
     *
     * @param sessionState the signed-in state; the lists are kept on the device whether or not a
     *                     user is signed in
     * @param notify       whether to tell open to-do screens (the "LIST" message) when a list was
     *                     created
     */
    public static void createTodoListIfNull(Context context, BaseSessionState sessionState, boolean notify) {
        DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        boolean created = false;
        for (Guide guide : GuideSet.get()) {
            if (guide instanceof GuideDownloading || guide.getGuideId() <= 0) {
                continue;
            }
            long guideId = guide.getGuideId();
            if (appSession.getTodoListDao().load(guideId) == null) {
                new TodoListGetter(context, appSession, guideId).get();
                created = true;
            }
        }
        if (created && notify) {
            new BroadcastMessageManager(context).sendMessage(MESSAGE_LIST);
        }
    }

    /**
     * Sends every to-do list with its details and items (hidden ones too) in the background, when
     * signed in, and keeps the items added elsewhere that the backend's answer brings down; the
     * to-do screens are told (the "LIST" message).
     */
    public static void syncUp(Context context, final BaseSessionState sessionState) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!sessionState.isUserLoggedIn()) {
            return;
        }
        SYNC_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (!sessionState.isUserLoggedIn()) {
                    return;
                }
                DaoSession session = new GuidebookDatabase(appContext).newAppSession();
                TodoSyncApi api = RetrofitProvider.newBuilderApi(TodoSyncApi.class);
                boolean stored = false;
                for (TodoList list : session.getTodoListDao().loadAll()) {
                    try {
                        Response<TodoListResource> response = api.putTodoList(list.getId(), toResource(session, list)).execute();
                        if (response.isSuccessful() && response.body() != null) {
                            store(session, response.body());
                            stored = true;
                        }
                    } catch (IOException | RuntimeException e) {
                        Log.w(TAG, "To-do list sync failed", e);
                    }
                }
                if (stored) {
                    new BroadcastMessageManager(appContext).sendMessage(MESSAGE_LIST);
                }
            }
        });
    }

    private static void store(DaoSession session, TodoListResource resource) {
        if (resource.getDetails() != null) {
            session.getTodoListDetailsDao().insertOrReplace(resource.getDetails());
        }
        for (TodoItemResource item : resource.getItems()) {
            // The device's own items stay as they are: they were just sent, and may have changed since.
            if (session.getTodoItemDao().load(item.getItem().getId()) != null) {
                continue;
            }
            session.getTodoItemDao().insert(item.getItem());
            if (item.getContent() != null) {
                session.getTodoItemContentDao().insertOrReplace(item.getContent());
            }
            if (item.getRank() != null) {
                session.getTodoItemRankDao().insertOrReplace(item.getRank());
            }
        }
    }

    private static TodoListResource toResource(DaoSession session, TodoList list) {
        List<TodoItemResource> items = new ArrayList<>();
        for (TodoItem item : session.getTodoItemDao().queryBuilder()
                .where(TodoItemDao.Properties.TodoListId.eq(list.getId())).list()) {
            TodoItemResource resource = new TodoItemResource();
            resource.setItem(item);
            resource.setContent(session.getTodoItemContentDao().load(item.getId()));
            resource.setRank(session.getTodoItemRankDao().load(item.getId()));
            items.add(resource);
        }
        TodoListResource resource = new TodoListResource();
        resource.setList(list);
        resource.setDetails(session.getTodoListDetailsDao().load(list.getId()));
        resource.setItems(items);
        return resource;
    }
}
