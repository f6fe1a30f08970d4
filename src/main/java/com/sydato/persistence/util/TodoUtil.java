package com.sydato.persistence.util;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.sync.messaging.BroadcastMessageManager;

/**
 * Keeps the to-do lists of the downloaded guides in place: each guide has one list in the app
 * database, stored under the guide's id.
 */
public final class TodoUtil {

    /** The message the to-do screens reload their list on. */
    private static final String MESSAGE_LIST = "LIST";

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
}
