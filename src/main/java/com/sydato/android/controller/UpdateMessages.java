/*
 * Background task that fetches one inbox's messages from the remote source and stores those not
 * already saved. onPreExecute opens the database and message DAO that getMinId and execute use, so
 * it must run before them. The request carries the inbox's lowest stored message id, or -1 when
 * nothing is stored. When the task finishes, a per-inbox flag in shared preferences marks the
 * inbox as initialized, and a MessagesUpdated event is posted.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.network.Task;
import com.sydato.android.repo.MessagesRemoteDataSource;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateMessages extends Task {

    private final String productIdentifier;
    private final int inboxId;
    private final Context context;
    private GuidebookDatabase db;
    private MessageDao messageDao;
    /**
     * Name of the preferences file; inside it, each key is an inbox id written as a string.
     */
    private static final String IS_INBOX_INITIALIZED = "is_inbox_initialized";

    private UpdateMessages(String productIdentifier, int inboxId, Context context) {
        this.productIdentifier = productIdentifier;
        this.inboxId = inboxId;
        this.context = context;
    }

    /**
     * Throws GuideNotFoundException when no downloaded guide has this id, so the product
     * identifier is always taken from a known guide.
     */
    public static UpdateMessages fromGuideId(int guideId, int inboxId, Context context) {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        if (guide == null) throw new GuideNotFoundException(guideId);
        return fromProductIdentifier(guide.getProductIdentifier(), inboxId, context);
    }

    public static UpdateMessages fromProductIdentifier(String id, int inboxId, Context context) {
        return new UpdateMessages(id, inboxId, context);
    }

    /**
     * Ascending order with limit 1 yields the lowest id; stored ids 40, 41 and 57 give 40.
     */
    private long getMinId() {
        List<Message> minMessage= messageDao.queryBuilder().where(
                MessageDao.Properties.InboxId.eq(inboxId)
            ).limit(1).orderAsc(MessageDao.Properties.Id).list();
        Message message = minMessage.size()==0? null: minMessage.get(0);

        return message==null?
            -1 : message.getId();
    }

    @Override
    protected Object execute() throws Cancelled {
        JSONArray msgJsonArray = MessagesRemoteDataSource.getMessageFromGears(context, inboxId, productIdentifier, getMinId());
        for (int i = 0; i < msgJsonArray.length(); i++) {
            JSONObject msgJson = msgJsonArray.optJSONObject(i);
            Message message = Message.fromJson(msgJson);
            // Messages whose id is already stored are skipped, so re-fetching the same batch adds
            // nothing. A failed insert is only printed, so the remaining messages are still tried.
            Message msg = messageDao.load(message.getId());
            if (msg == null) {
                try {
                    messageDao.insert(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Check if we have already tried loading this inbox. The inbox is considered "initialized" once an update of it
     * has finished. This distinguishes an empty inbox (one we've already tried fetching) from one that has not yet
     * been fetched.
     * @return true if the inbox has already been fetched.
     */
    public static boolean isInboxInitialized(Context context, int inboxId) {
        SharedPreferences sharedPref = context.getSharedPreferences(IS_INBOX_INITIALIZED, Context.MODE_PRIVATE);
        // Defaults to false for an inbox whose flag was never written.
        return sharedPref.getBoolean(String.valueOf(inboxId), false);
    }

    @Override
    protected void onPostExecute() {
        // Set a flag that denotes this inbox has already been fully loaded once.
        SharedPreferences sharedPref = context.getSharedPreferences(IS_INBOX_INITIALIZED, Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is already stored when listeners react to the
        // posted event and call isInboxInitialized.
        sharedPref.edit().putBoolean(String.valueOf(inboxId), true).commit();
        new MessagesUpdated().post();
    }

    @Override
    protected void onPreExecute() {
        // A new database handle is opened for each run of the task.
        db = new GuidebookDatabase(context);
        messageDao= db.newAppSession().getMessageDao();
    }

    public static class GuideNotFoundException extends RuntimeException {
        public GuideNotFoundException(int guideId) {
            super("guide " + guideId + " not found.");
        }
    }

}
