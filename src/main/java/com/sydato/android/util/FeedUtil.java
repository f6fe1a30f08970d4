package com.sydato.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.feed.PostDetailActivity;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Attendee;
import com.sydato.models.NaturalKey.ContentType;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.persistence.cache.FeedCache;
import com.sydato.persistence.guide.GuideDao;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.ToastUtil;
import com.sydato.util.router.UriLauncher;

import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers of the activity feed: the feed's title, the tags written into post texts, the feed cache,
 * copying a post's text, whether users may post, the ids of the user's my-schedule sessions that
 * the feed's "my schedule" card shows, and the feed's analytics events.
 */
public final class FeedUtil {

    /** The extra under which a module screen gets the name of its menu item. */
    private static final String EXTRA_TITLE = "title";

    /** The purpose of the guide menu items that open the feed ("Interact"). */
    private static final String PURPOSE_INTERACT = "Interact";

    /** Options of the guide row that turn user posting off, in the feed or in session discussions. */
    private static final String OPTION_INTERACT_POSTING_DISABLED = "interactUserPostingDisabled";
    private static final String OPTION_SESSION_POSTING_DISABLED = "sessionUserPostingDisabled";

    private static final int MAX_POST_LENGTH = 2000;

    /** The sessions of the "my schedule" card; null until the feed has worked them out. */
    private static List<Integer> myScheduleSessionIds;

    private FeedUtil() {
    }

    /** Opens the detail screen of an album photo; {@code scrollToComments} shows its comments first. */
    public static void openPostDetail(AlbumPhoto albumPhoto, Context context, boolean scrollToComments) {
        PostDetailActivity.start(context, albumPhoto, scrollToComments);
    }

    /**
     * The feed screen's title: the name of the menu item that opened it, else the name of the
     * guide's first feed menu item; null when neither is known.
     */
    public static String getFeedTitle(Activity activity) {
        if (activity.getIntent() != null) {
            String title = activity.getIntent().getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        if (GlobalsUtil.GUIDE != null) {
            return GuideUtil.getFirstMenuItemNameWithPurpose(activity, GlobalsUtil.GUIDE, PURPOSE_INTERACT);
        }
        return null;
    }

    /**
     * The text as the backend stores it: the name of each tagged object that the text shows (users
     * tagged by name) is replaced, first occurrence first, by the tag's representation, e.g.
     * "Hi Ann Lee" with a tag of user 42 named "Ann Lee" gives "Hi {{user:42}}". Session tags are
     * not written into the text; they stay in the post's tag list only.
     */
    public static String replaceTextWithTags(String text, List<Tag> tags) {
        if (text == null) {
            return "";
        }
        if (tags == null || tags.isEmpty()) {
            return text;
        }
        String result = text;
        for (Tag tag : tags) {
            if (tag == null || tag.getContentType() == ContentType.SESSION || TextUtils.isEmpty(tag.getBackupTitle())) {
                continue;
            }
            int index = result.indexOf(tag.getBackupTitle());
            if (index >= 0) {
                result = result.substring(0, index) + tag.getTagRepresentation()
                        + result.substring(index + tag.getBackupTitle().length());
            }
        }
        return result;
    }

    /**
     * A post text can be sent when it holds something besides white space and is not longer than
     * the backend takes.
     */
    public static boolean isValidInputText(String text) {
        return text != null && text.trim().length() > 0 && text.length() <= MAX_POST_LENGTH;
    }

    /**
     * Whether the card is a post carrying a photo.
     */
    public static boolean isPhotoPost(FeedCard card) {
        return card instanceof Post && ((Post) card).getPhoto() != null;
    }

    /**
     * The photo of a photo post; null for any other card.
     */
    public static Photo getPhotoFromPhotoPost(FeedCard card) {
        return isPhotoPost(card) ? ((Post) card).getPhoto() : null;
    }

    /**
     * Writes the card into the current guide's feed cache, replacing its cached copy. Nothing
     * happens outside a guide.
     */
    public static void updateFeedCache(Context context, FeedCard card) {
        if (context == null || card == null || GlobalsUtil.GUIDE == null) {
            return;
        }
        new FeedCache(context, GlobalsUtil.GUIDE.getProductIdentifier()).write(card);
    }

    /**
     * Copies the posting's text to the clipboard and says so.
     */
    public static void copy(Context context, FeedCard card) {
        if (context == null || !(card instanceof Posting)) {
            return;
        }
        String text = ((Posting) card).getText();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.COPY), text != null ? text : ""));
        ToastUtil.showToastBottom(context, R.string.COPIED_TO_CLIPBOARD);
    }

    /**
     * Deletes one of the user's own posts on the backend; once it is gone, it leaves the feed
     * cache and a DELETED feed event removes it from the screens. A failure shows an error.
     */
    public static void deletePost(Context context, Post post) {
        if (context == null || post == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        RetrofitProvider.newBuilderApi(FeedApi.class)
                .deletePost(sessionToken(), post.getId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (GlobalsUtil.GUIDE != null) {
                                new FeedCache(appContext, GlobalsUtil.GUIDE.getProductIdentifier()).delete(post);
                            }
                            EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.DELETED));
                        } else if (response.code() == 403) {
                            ToastUtil.showToastBottom(appContext, R.string.NOT_ALLOWED_TO_TAKE_THIS_ACTION);
                        } else {
                            ToastUtil.showToastBottom(appContext, R.string.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.showToastBottom(appContext, R.string.ERROR);
                    }
                });
    }

    /**
     * Reports a post as inappropriate and thanks the user once the backend took the report.
     */
    public static void reportPost(Context context, Post post) {
        if (context == null || post == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        RetrofitProvider.newBuilderApi(FeedApi.class)
                .reportPost(sessionToken(), post.getId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ToastUtil.showToastBottom(appContext, response.isSuccessful() ? R.string.POST_REPORTED : R.string.ERROR);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.showToastBottom(appContext, R.string.ERROR);
                    }
                });
    }

    private static String sessionToken() {
        String token = BaseSessionState.getInstance().getData();
        return token != null ? token : "";
    }

    /**
     * Opens the item an alert is about (e.g. "gb://space/abc/guide/12/poi/?id=34") in its space and
     * guide.
     */
    public static void openNotificationCenterAlert(Context context, int guideId, String spaceUid,
                                                   String contentType, int objectId) {
        UriLauncher.launch("gb://space/" + spaceUid + "/guide/" + guideId + "/" + contentType
                + "/?id=" + objectId, context);
    }

    /**
     * Tells a user who is blocked in this guide that they may not post or comment.
     */
    public static void displayBlockedUserMessage(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.NOT_ALLOWED_TO_TAKE_THIS_ACTION)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Sorts the users who liked something by the comparator, or by last then first name
     * (ignoring case) when it is null.
     */
    public static void sortUserLikesList(List<Attendee> users, Comparator<Attendee> comparator) {
        if (users == null) {
            return;
        }
        if (comparator == null) {
            comparator = (a, b) -> {
                int byLast = compareNames(a.getLastName(), b.getLastName());
                return byLast != 0 ? byLast : compareNames(a.getFirstName(), b.getFirstName());
            };
        }
        Collections.sort(users, comparator);
    }

    private static int compareNames(String a, String b) {
        return (a != null ? a : "").compareToIgnoreCase(b != null ? b : "");
    }

    /**
     * Whether users may not post in the current guide's feed (the guide is published with user
     * posting off).
     */
    public static boolean isInteractPostingDisabled() {
        return GlobalsUtil.GUIDE != null && guideOption(null, GlobalsUtil.GUIDE, OPTION_INTERACT_POSTING_DISABLED);
    }

    /**
     * Whether users may not post in the discussion of a session of the guide: posting in session
     * discussions is off for the guide, or the session is not in it.
     */
    public static boolean isSessionUserPostingDisabled(Context context, Guide guide, long sessionId) {
        if (context == null || guide == null) {
            return true;
        }
        if (GuideUtil.getSession(context, guide, sessionId) == null) {
            return true;
        }
        return guideOption(context, guide, OPTION_SESSION_POSTING_DISABLED);
    }

    private static boolean guideOption(Context context, Guide guide, String column) {
        GuideDatabase guideDatabase = guide.getDatabase(context);
        if (guideDatabase == null || guideDatabase.getSession() == null) {
            return false;
        }
        Database database = guideDatabase.getSession().getDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM \"" + GuideDao.TABLENAME + "\" ORDER BY \""
                + GuideDao.Properties.Id.columnName + "\" LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            int index = cursor.getColumnIndex(column);
            return index >= 0 && !cursor.isNull(index) && cursor.getLong(index) != 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The sessions the feed's "my schedule" card shows; null until set, empty when none qualify.
     */
    public static synchronized List<Integer> getMyScheduleSessionIds() {
        return myScheduleSessionIds;
    }

    public static synchronized void setMyScheduleSessionIds(List<Integer> sessionIds) {
        myScheduleSessionIds = new ArrayList<>();
        if (sessionIds != null) {
            for (Integer id : sessionIds) {
                if (id != null && !myScheduleSessionIds.contains(id)) {
                    myScheduleSessionIds.add(id);
                }
            }
        }
    }

    /**
     * Adds a session the user just put in My Schedule, once.
     */
    public static synchronized void addMyScheduleSessionId(Context context, int sessionId) {
        if (myScheduleSessionIds == null) {
            myScheduleSessionIds = new ArrayList<>();
        }
        if (!myScheduleSessionIds.contains(sessionId)) {
            myScheduleSessionIds.add(sessionId);
        }
    }

    /**
     * Empties the list (it stays set, so the card knows there is nothing to show).
     */
    public static synchronized void removeAllMyScheduleSessionIds() {
        if (myScheduleSessionIds != null) {
            myScheduleSessionIds.clear();
        }
    }

    public static void trackFeedView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("FeedViewed")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * @param fetched whether the pull to refresh fetched the feed (false: it was fresh enough)
     */
    public static void trackRefresh(boolean fetched) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("FeedRefreshed")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("fetched", fetched)
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    public static void trackCreatedPost(int postId) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("PostCreated")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("post_id", postId)
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    public static void trackCardLike(String cardType, int cardId, int likeCount) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("FeedCardLiked")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("card_type", cardType)
                .addProperty("card_id", cardId)
                .addProperty("like_count", likeCount)
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }
}
