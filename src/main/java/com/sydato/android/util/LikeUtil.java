/*
 * Toggles the current user's like on posts and photos through a network call, then pushes the new
 * state into local caches, views and event bus listeners. The main like method checks login, reads
 * the cached liked state and sends its inverse. On success it recomputes the count and writes
 * AlbumPhotoCache, LikeCache and WhoLikedCache, then redraws the heart and count and posts
 * FeedEvents. When login is needed first, a one-shot observer on the hosting ObservableActivity
 * retries the same like after a successful login result. Helpers read photo counts from the album
 * photo cache, where -1 means not cached, and render counts and heart icons.
 */
package com.sydato.android.util;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.factory.AlbumPhotoFactory;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Attendee;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;
import com.sydato.models.WhoLiked;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.util.ModelUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.AlbumPhotoCache;
import com.sydato.persistence.cache.LikeCache;
import com.sydato.persistence.cache.WhoLikedCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DeviceUtil;
import com.sydato.util.ToastUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikeUtil {

    /**
     * Login request codes for the retry observer: like picks the post code when the likeable is a
     * Posting and the photo code otherwise, and the observer accepts either.
     */
    public static final int LOGIN_REQUEST_CODE_LIKE_POST = 11;
    public static final int LOGIN_REQUEST_CODE_LIKE_PHOTO = 12;

    /**
     * Registers the login retry observer with isPhotoDetailView fixed to false, so a retry draws
     * the heart with the lightOverDark tint for photos.
     */
    static void observeLoginResult(
            final Object likeable,
            final View clickView,
            final ImageView heartView,
            final TextView likeCount,
            final NaturalKey.ContentType contentType,
            final Object object
    ) {
        attachObserver(likeable, clickView, heartView, likeCount, contentType, object, false);
    }

    /**
     * Builds an activity-result observer that replays the like call after login. Nothing is
     * registered when no activity can be found from the click view's context, and the hosting
     * activity must be an ObservableActivity for the casts to hold.
     */
    private static void attachObserver(
            final Object likeable,
            final View clickView,
            final ImageView heartView,
            final TextView likeCount,
            final NaturalKey.ContentType contentType,
            final Object object,
            final boolean isPhotoDetailView
    ) {
        final Context context = FragmentComponentManager.findActivity(clickView.getContext());
        if (context != null) {
            final ActivityDelegate.Observer loginObserver = new ActivityDelegate.Observer() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only an OK result carrying one of the two like request codes triggers the
                    // retry; any other result just falls through to unregistering.
                    if (resultCode == Activity.RESULT_OK) {
                        if (requestCode == LikeUtil.LOGIN_REQUEST_CODE_LIKE_POST ||
                                requestCode == LikeUtil.LOGIN_REQUEST_CODE_LIKE_PHOTO) {
                            // The retry passes the same isPhotoDetailView as the first call.
                            LikeUtil.like(
                                    clickView,
                                    likeable,
                                    contentType,
                                    heartView,
                                    likeCount,
                                    object,
                                    isPhotoDetailView);
                        }
                    }

                    // The observer removes itself on the first result it receives, whatever the
                    // code, so each login attempt retries at most once.
                    ObservableActivity observableActivity = (ObservableActivity) FragmentComponentManager.findActivity(context);
                    observableActivity.activityObservable.unregister(this);
                    return super.onActivityResult(requestCode, resultCode, data);
                }
            };

            ObservableActivity observableActivity = (ObservableActivity) FragmentComponentManager.findActivity(context);
            observableActivity.activityObservable.register(loginObserver);
        }
    }

    static void notifyLikeCacheUpdate(Context context, Object likeable, boolean isLiked) {
        updateLikeCache(context, likeable, isLiked);
    }

    static void notifyWhoLikedCacheUpdate(Context context, Object likeable, boolean isLiked) {
        updateWhoLikedCache(context, likeable, isLiked);
    }

    /**
     * Returns 0 for unsupported types. For a Photo the album photo cache wins over the model
     * field: a cached count of 5 with a field of 3 gives 5, and the field is used only when the
     * lookup returns -1.
     */
    public static int getLikeCount(Context context, Object likeable) {
        int likeCount = 0;

        if (likeable instanceof Posting) {
            likeCount = ((Posting) likeable).getLikeCount();

        } else if (likeable instanceof Photo) {
            Photo photo = (Photo) likeable;
            likeCount = getLikeCountForPhoto(context, photo.getAlbumId(), photo.getId());

            if (likeCount == -1) {
                likeCount = photo.getLikeCount();
            }
        } else if (likeable instanceof AlbumPhoto) {
            AlbumPhoto photo = (AlbumPhoto) likeable;

            return photo.getLikeCount();

        }

        return likeCount;
    }

    /**
     * A null photo passes -1 for both ids to the cache lookup, which then normally reports -1 for
     * no cached entry.
     */
    public static int getLikeCountForPhoto(Context context, Photo photo) {
        int albumId = photo != null ? photo.getAlbumId() : -1;
        int photoId = photo != null ? photo.getId() : -1;
        return getLikeCountForPhoto(context, albumId, photoId);
    }

    /**
     * Returns false when the context, likeable or current user's like cache is missing.
     */
    public static boolean isLiked(Context context, Object likeable) {
        if (context != null && likeable != null) {
            LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);

            if (likeCache != null) {
                // A Post carrying a photo is checked on its photo, the same object like records as
                // likedObject, so both sides use one LikeCache entry.
                if (likeable instanceof Post && ((Post) likeable).getPhoto() != null) {
                    likeable = ((Post) likeable).getPhoto();
                }

                boolean isLiked = likeCache.isLiked(likeable);

                return isLiked;
            }
        }

        return false;
    }

    /**
     * Derives the content type from the object and passes null for the feed card, so a successful
     * like posts photo events instead of a card update.
     */
    public static void like(final View clickView, final Object likeObject, final ImageView heartView, final TextView likeCount, final boolean isPhotoDetailView) {
        final NaturalKey.ContentType contentType = NaturalKey.getContentTypeForObject(likeObject);
        like(clickView, likeObject, contentType, heartView, likeCount, null, isPhotoDetailView);
    }

    /**
     * Silently does nothing for a null view, likeable or content type, for any type other than
     * Posting, Photo or AlbumPhoto, or when no activity is found. The activity must be both an
     * ObservableActivity and a GuidebookActivity for the casts to succeed.
     */
    public static void like(final View clickView, final Object likeable, final NaturalKey.ContentType contentType, final ImageView heartView, final TextView likeText, final Object object, final boolean isPhotoDetailView) {
        if (clickView == null || likeable == null || contentType == null) {
            return;
        }

        final boolean isPost = likeable instanceof Posting;

        if (!isPost && !(likeable instanceof Photo) && !(likeable instanceof AlbumPhoto)) {
            return;
        }

        final ObservableActivity activity = (ObservableActivity) FragmentComponentManager.findActivity(clickView.getContext());
        if (activity == null) {
            return;
        }

        int primaryHeartColor;
        int secondaryHeartColor;

        // Theme colors take precedence over the resource defaults. They tint the heart for posts
        // and in the photo detail view, primary when liked and secondary when not.
        if (((GuidebookActivity) activity).getCurrentTheme() != null) {
            primaryHeartColor = ((GuidebookActivity) activity).getCurrentTheme().get(ThemeColor.CARD_ICON_PRIMARY);
            secondaryHeartColor = ((GuidebookActivity) activity).getCurrentTheme().get(ThemeColor.CARD_ICON_SECONDARY);
        } else {
            primaryHeartColor = ContextCompat.getColor(activity, R.color.card_icon_primary);
            secondaryHeartColor = ContextCompat.getColor(activity, R.color.card_icon_secondary);
        }

        // Final copies let the anonymous callback capture the chosen colors.
        final int cardIconPrimary = primaryHeartColor;
        final int cardIconSecondary = secondaryHeartColor;

        // Gated SSO clients skip this prompt even when logged out; their auth failure is handled
        // later by the 401/403 branch of the response.
        if (!AccountUtil.isGatedSSOClient() && !BaseSessionState.getInstance().isUserLoggedIn()) {

            new AlertDialog.Builder(activity)
                    .setMessage(activity.getResources().getString(isPost ? R.string.LOGIN_TO_LIKE_POST : R.string.LOGIN_TO_LIKE_PHOTO))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The observer is registered before login starts, so the result of the
                            // login screen reaches it.
                            attachObserver(likeable, clickView, heartView, likeText, contentType, object, isPhotoDetailView);

                            final int LOGIN_REQUEST_CODE = isPost ? LOGIN_REQUEST_CODE_LIKE_POST
                                    : LOGIN_REQUEST_CODE_LIKE_PHOTO;
                            LoginActivity.startForResult((Activity) FragmentComponentManager.findActivity(activity), LOGIN_REQUEST_CODE, "activity_feed");
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();

            // Returns before the click view is disabled, so declining the prompt leaves the view
            // usable.
            return;
        }

        // Guards against repeated taps while the request is in flight. The view is re-enabled
        // once the response or failure arrives.
        clickView.setEnabled(false);

        // The request always toggles: like is the inverse of the state cached before the call, not
        // a value passed by the caller.
        final boolean isLiked = isLiked(activity, likeable);

        // An id of -1 later skips every cache write, though the views and events are still
        // updated.
        final int objectId = ModelUtil.getIdForObject(likeable);
        final boolean like = !isLiked;

        // A missing access token is sent as an empty string, not as null.
        final String accessToken = BaseSessionState.getInstance().getData();
        String deviceId = DeviceUtil.getDeviceId(activity);

        LikePayload payload = new LikePayload(
                objectId,
                contentType,
                like);

        LikeApi likeApi = RetrofitProvider.newBuilderApi(LikeApi.class);

        Callback<ResponseBody> likeCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // A successful response without a body is treated as an error: a toast is
                    // shown, the view is re-enabled and no state changes.
                    if (response.body() == null) {
                        ToastUtil.showToastBottom(activity, R.string.ERROR);
                        clickView.setEnabled(true);
                    } else {
                        Photo photo = null;
                        AlbumPhoto albumPhoto = null;
                        Posting posting = null;

                        if (likeable instanceof Posting) {
                            // A Post with a photo sets both photo and posting; the photo then
                            // decides likedObject, the count source and which update branch runs
                            // below.
                            if (likeable instanceof Post && ((Post) likeable).getPhoto() != null) {
                                photo = ((Post) likeable).getPhoto();

                                posting = (Posting) likeable;

                            } else {
                                posting = (Posting) likeable;
                            }
                        } else if (likeable instanceof Photo) {
                            photo = (Photo) likeable;
                        } else if (likeable instanceof AlbumPhoto) {
                            albumPhoto = (AlbumPhoto) likeable;
                        }

                        Object likedObject = posting;
                        // -1 marks the count as unknown; the posting's count is read only if the
                        // photo lookup still leaves it at -1.
                        int likeCount = -1;
                        if (photo != null) {
                            likedObject = photo;
                            likeCount = getLikeCount(activity, photo);
                        } else if (albumPhoto != null) {
                            likedObject = albumPhoto;
                            likeCount = getLikeCount(activity, albumPhoto);
                        }

                        if (likeCount == -1 && posting != null) {
                            likeCount = getLikeCount(activity, posting);
                        }

                        // Applies the toggle locally instead of using a count from the response: 4
                        // becomes 5 on like, and unliking at 0 gives -1, which is clamped back to
                        // 0.
                        likeCount = likeCount + (like ? 1 : -1);
                        if (likeCount < 0) {
                            likeCount = 0;
                        }

                        if (objectId != -1) {
                            if (photo != null || albumPhoto != null) {
                                AlbumPhotoCache albumPhotoCache = null;

                                // For a Photo the cached album entry is loaded by album and photo
                                // id; if absent, one is built from the Photo so the new count and
                                // liked flag can still be stored.
                                if (photo != null) {
                                    albumPhotoCache = new AlbumPhotoCache(activity, photo.getAlbumId());
                                    albumPhoto = albumPhotoCache.getPhoto(photo.getId());

                                    if (albumPhoto == null) {
                                        albumPhoto = AlbumPhotoFactory.createAlbumPhoto(photo);
                                    }
                                } else if (albumPhoto != null) {
                                    albumPhotoCache = new AlbumPhotoCache(activity, albumPhoto.getAlbumId());
                                }

                                if (albumPhotoCache != null && albumPhoto != null) {
                                    albumPhoto.setLikeCount(likeCount);
                                    albumPhoto.setIsLiked(like);

                                    albumPhotoCache.write(albumPhoto);
                                }
                            }

                            // likedObject is the photo for photo posts, keeping LikeCache and
                            // WhoLikedCache keyed the same way isLiked looks them up.
                            notifyLikeCacheUpdate(activity, likedObject, like);
                            notifyWhoLikedCacheUpdate(activity, likedObject, like);
                        }

                        // update like count
                        if (likeText != null) {
                            // Without a feed object and outside the detail view, the bare number
                            // is shown and hidden at zero; otherwise the text reads as a like
                            // label or a pluralized count.
                            if (object == null && !isPhotoDetailView) {
                                setPhotoLikeCount(likeText, likeCount);

                            } else {
                                setLikeCount(likeText, likeCount);
                            }
                        }

                        // For a Post with a photo this branch runs instead of the posting one, so
                        // only the photo model's count is changed here.
                        if (photo != null || albumPhoto != null) {
                            if (photo != null) {
                                photo.setLikeCount(likeCount);

                            } else if (albumPhoto != null) {
                                albumPhoto.setLikeCount(likeCount);
                            }

                            if (heartView != null) {
                                // The detail view uses the theme colors, while other photo views
                                // use the fixed lightOverDark tint for both states.
                                if (isPhotoDetailView) {
                                    heartView.setImageDrawable(
                                            DrawableUtil.tintColorInt(
                                                    activity,
                                                    like
                                                            ? R.drawable.ic_heart_filled_24
                                                            : R.drawable.ic_heart_24,
                                                    like
                                                            ? cardIconPrimary
                                                            : cardIconSecondary
                                            )
                                    );

                                } else {
                                    heartView.setImageDrawable(
                                            DrawableUtil.tintColorInt(
                                                    activity,
                                                    like
                                                            ? R.drawable.ic_heart_filled_24
                                                            : R.drawable.ic_heart_24,
                                                    activity.getResources().getColor(R.color.lightOverDark)
                                            )
                                    );
                                }
                            }

                            // With a feed card, the card is written to the feed cache and
                            // broadcast as an updated post; otherwise a photo event carrying the
                            // new liked flag is posted, using the album photo when there is no
                            // Photo.
                            if (object instanceof FeedCard) {
                                FeedUtil.updateFeedCache(activity, (FeedCard) object);

                                EventBus.getDefault().post(new FeedEvent((FeedCard) object, FeedEvent.EventType.UPDATED_POST));

                            } else {
                                if (photo != null) {
                                    EventBus.getDefault().post(new FeedEvent(photo, like));

                                } else {
                                    EventBus.getDefault().post(new FeedEvent(albumPhoto, like));
                                }
                            }

                        } else if (posting != null) {
                            if (heartView != null) {
                                heartView.setImageDrawable(
                                        DrawableUtil.tintColorInt(
                                                activity,
                                                like
                                                        ? R.drawable.ic_heart_filled_24
                                                        : R.drawable.ic_heart_24,
                                                like
                                                        ? cardIconPrimary
                                                        : cardIconSecondary
                                        )
                                );
                            }

                            // Unlike the photo branch, the posting model gets both its liked flag
                            // and its count before the update event and like tracking.
                            posting.setLiked(like);
                            posting.setLikeCount(likeCount);

                            EventBus.getDefault().post(new FeedEvent(posting, FeedEvent.EventType.UPDATED_POST));

                            FeedUtil.trackCardLike(posting.getCardType(), posting.getId(), likeCount);
                        }

                        // These two events are posted after every successful toggle, whatever the
                        // content type.
                        EventBus.getDefault().post(new LikeUpdatedEvent());

                        EventBus.getDefault().post(new FeedEvent(null, like ? FeedEvent.EventType.LIKED : FeedEvent.EventType.UNLIKED));

                        clickView.setEnabled(true);
                    }

                } else {
                    final int responseCode = response.code();

                    // On 401 or 403, gated SSO clients register the retry observer and open SSO
                    // login for the current space; the response message toast is still shown and
                    // the view re-enabled.
                    if (responseCode == 403 || responseCode == 401) {
                        if (AccountUtil.isGatedSSOClient()) {
                            attachObserver(likeable, clickView, heartView, likeText, contentType, object, isPhotoDetailView);

                            final int LOGIN_REQUEST_CODE = isPost ? LOGIN_REQUEST_CODE_LIKE_POST
                                    : LOGIN_REQUEST_CODE_LIKE_PHOTO;

                            SSOLoginSplashActivity.startForResultCurrentSpace(activity, LOGIN_REQUEST_CODE);
                        }
                    }

                    Toast.makeText(activity, response.message(), Toast.LENGTH_SHORT).show();
                    clickView.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures show the message and re-enable the view.
                Toast.makeText(activity, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                clickView.setEnabled(true);
            }
        };

        // The request is sent asynchronously, and the click view stays disabled until one of the
        // callback branches re-enables it.
        likeApi.like(
                accessToken != null ? accessToken : "",
                deviceId,
                payload).enqueue(likeCallback);
    }

    /**
     * Shows the cached photo count when there is one; otherwise it seeds the cache with
     * defaultValue and shows that. For example, with no cache entry and a default of 7, 7 is
     * written and displayed.
     */
    public static void setLikeCount(TextView likeCount, Photo photo, int defaultValue) {
        if (likeCount != null && photo != null) {
            int value = getLikeCountForPhoto(likeCount.getContext(), photo);
            if (value == -1) {
                updateLikeCountForPhoto(likeCount.getContext(), photo, defaultValue);
            }

            setPhotoLikeCount(likeCount, value != -1 ? value :defaultValue);
        }
    }

    /**
     * Zero or negative counts hide the view rather than showing 0.
     */
    public static void setPhotoLikeCount(TextView likeCount, int value) {
        if (likeCount != null) {
            if (value <= 0) {
                likeCount.setVisibility(View.GONE);

            } else {
                likeCount.setText(String.valueOf(value));
                likeCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Zero or negative counts show the singular like label; positive counts use the plural
     * resource with the number.
     */
    public static void setLikeCount(TextView likeCount, int value) {
        if (likeCount != null) {
            likeCount.setText(
                    value <= 0
                    ? likeCount.getResources().getString(R.string.LIKE)
                    : likeCount.getResources().getQuantityString(R.plurals.LIKES, value, value));
        }
    }

    /**
     * Always tints with lightOverDark, regardless of theme.
     */
    public static void updateHeartDrawable(ImageView heartView, boolean isLiked) {
        if (heartView != null) {
            heartView.setImageDrawable(
                    DrawableUtil.tintColorInt(
                            heartView.getContext(),
                            isLiked
                                    ? R.drawable.ic_heart_filled_24
                                    : R.drawable.ic_heart_24,
                            heartView.getResources().getColor(R.color.lightOverDark)
                    )
            );
        }
    }

    /**
     * Looks up the like cache with the likeable as given, without the Post-to-photo substitution
     * that isLiked makes; a missing cache draws the unliked heart.
     */
    public static void updateHeartDrawable(ImageView heartView, Object likeable) {
        if (heartView != null && likeable != null) {
            LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(heartView.getContext());

            boolean isLiked = false;

            if (likeCache != null) {
                isLiked = likeCache.isLiked(likeable);
            }

            heartView.setImageDrawable(
                    DrawableUtil.tintColorInt(
                            heartView.getContext(),
                            isLiked
                                    ? R.drawable.ic_heart_filled_24
                                    : R.drawable.ic_heart_24,
                            heartView.getResources().getColor(R.color.lightOverDark)
                    )
            );
        }
    }

    /**
     * Returns -1 when the album photo cache has no entry for the photo, which callers read as not
     * cached.
     */
    public static int getLikeCountForPhoto(Context context, int albumId, int photoId) {
        AlbumPhoto albumPhoto = new AlbumPhotoCache(context, albumId).getPhoto(photoId);
        return albumPhoto != null ? albumPhoto.getLikeCount() : -1;
    }

    /**
     * Reuses the stored Like or builds one keyed by content type and object id, then writes it
     * with the new flag; does nothing without a cache or likeable.
     */
    private static void updateLikeCache(final Context context, final Object likeable, final boolean isLiked) {
        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);

        if (likeCache != null && likeable != null) {
            Like like = likeCache.getLike(likeable);

            if (like == null) {
                like = new Like();
                like.setContentType(NaturalKey.getContentTypeForObject(likeable));
                like.setObjectId(ModelUtil.getIdForObject(likeable));
            }

            like.setLiked(isLiked);
            likeCache.write(like);
        }
    }

    /**
     * A missing cache entry is built with the AlbumPhoto constructor from the Photo before the
     * count is stored.
     */
    public static void updateLikeCountForPhoto(Context context, Photo photo, int likeCount) {
        if (photo != null) {
            AlbumPhotoCache albumPhotoCache = new AlbumPhotoCache(context, photo.getAlbumId());
            AlbumPhoto albumPhoto = albumPhotoCache.getPhoto(photo.getId());
            if (albumPhoto == null) {
                albumPhoto = new AlbumPhoto(photo);
            }

            albumPhoto.setLikeCount(likeCount);

            albumPhotoCache.write(albumPhoto);
        }
    }

    /**
     * Runs only when the context, current user, guide and likeable are all present; the cache is
     * scoped by the guide's product identifier.
     */
    private static void updateWhoLikedCache(Context context, Object likeable, boolean isLiked) {
        if (context != null &&
                GlobalsUtil.CURRENT_USER != null &&
                GlobalsUtil.GUIDE != null &&
                likeable != null) {
            WhoLikedCache whoLikedCache = new WhoLikedCache(context, GlobalsUtil.GUIDE.getProductIdentifier());
            WhoLiked whoLiked = whoLikedCache.getWhoHasLiked(likeable);
            if (whoLiked == null) {
                whoLiked = new WhoLiked();
                whoLiked.setContentType(NaturalKey.getContentTypeForObject(likeable));
                whoLiked.setObjectId(ModelUtil.getIdForObject(likeable));
            }

            // Membership is tested against GlobalsUtil.CURRENT_USER, while insertion and removal
            // use an Attendee built from it, so matching relies on those model types' equals.
            List<Attendee> attendeeList = whoLiked.getUserList();
            Attendee attendee = new Attendee(GlobalsUtil.CURRENT_USER);
            if (attendeeList != null && !attendeeList.isEmpty()) {
                if (isLiked && !attendeeList.contains(GlobalsUtil.CURRENT_USER)) {
                    // A new liker is inserted at the front of the list.
                    attendeeList.add(0, attendee);

                } else if (!isLiked && attendeeList.contains(GlobalsUtil.CURRENT_USER)) {
                    attendeeList.remove(attendee);
                }

            } else if (isLiked) {
                attendeeList = new ArrayList<Attendee>();
                attendeeList.add(attendee);
            }

            whoLiked.setUserList(attendeeList);

            whoLikedCache.write(whoLiked);

            // The last-checked time is refreshed after every write.
            whoLikedCache.updateLastTimeChecked();
        }
    }

}
