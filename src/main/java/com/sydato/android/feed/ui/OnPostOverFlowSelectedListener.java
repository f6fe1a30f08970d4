/*
 * Shows a popup menu of actions for one feed posting when its anchor view is clicked or
 * long-clicked, then runs the action the user picks. The menu always starts with Copy and ends
 * with Cancel; in between it offers Delete for a post written by the current user, Report for any
 * other post, and Share for a sponsor. The chosen row is matched against the same localized
 * strings used to build the list. Separately, while the anchor view is attached to a window, an
 * activity-result observer is registered on the hosting ObservableActivity, so this object must
 * also be added as the view's attach-state listener.
 */
package com.sydato.android.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentPopupList;
import com.sydato.ui.util.ImageUtil;
import com.sydato.util.ShareUtil;
import com.sydato.util.ToastUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * OnClickListener for the overflow button on Posts
 */
public class OnPostOverFlowSelectedListener implements View.OnClickListener, View.OnLongClickListener, View.OnAttachStateChangeListener {

    private static String TAG = "OnPostOverFlowSelectedListener";
    private Context context;
    private Posting posting;
    private int offsetX;
    private int offsetY;
    /**
     * When true, the popup's own width is subtracted from offsetX; for example offsetX 40 with a
     * 200 px wide popup gives a horizontal offset of -160, shifting the popup left by its width.
     */
    private boolean addPopupWidthToOffsetX;
    private ComponentPopupList popupList;
    /**
     * Resolved in the constructor through FragmentComponentManager.findActivity and cast, so the
     * context must lead to an ObservableActivity or construction throws ClassCastException.
     */
    private ObservableActivity activity;
    private BlocklistInfo blocklistInfo;

    /**
     * Held in a final field so the same instance that is registered on attach is the one removed
     * on detach.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only RESULT_OK with request code 11 or 12 triggers a report, as a photo or as a post
            // respectively; every other result only reaches the base observer.
            if (resultCode == Activity.RESULT_OK && requestCode == 11) {
                PhotoUtil.reportPhoto(context, posting);
            } else if (resultCode == Activity.RESULT_OK && requestCode == 12) {
                FeedUtil.reportPost(context, (Post) posting);
            }

            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    public OnPostOverFlowSelectedListener(Context context,
                                          Posting posting,
                                          int offsetX,
                                          int offsetY,
                                          boolean addPopupWidthToOffsetX,
                                          BlocklistInfo blocklistInfo) {
        this.context = context;
        this.posting = posting;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.addPopupWidthToOffsetX = addPopupWidthToOffsetX;
        this.activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        this.blocklistInfo = blocklistInfo;
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        handleClick(v);
        // Returning true consumes the long press, so the view does not also fire a normal click
        // and open a second popup.
        return true;
    }

    /**
     * Shows a popup list of actions for the posting, anchored to the view passed in,
     * and runs the action the user selects.
     */
    private void handleClick(View v) {
        if (this.context == null || v == null || this.posting == null || !(this.posting instanceof Posting)) {
            // don't even do anything if post param was not present
            return;
        }

        List<String> items = new ArrayList<String>();
        items.add(this.context.getString(R.string.COPY));

        if (posting instanceof Post) {
            Post post = (Post) posting;
            // Delete is offered only when both the current user and the author are non-null and
            // equal; with no signed-in user the post gets Report instead.
            if (GlobalsUtil.CURRENT_USER != null && post.getAuthor() != null && GlobalsUtil.CURRENT_USER.equals(post.getAuthor())) {
                items.add(this.context.getString(R.string.DELETE_POST));
            } else {
                items.add(this.context.getString(R.string.REPORT_POST));
            }
        } else if (posting instanceof Sponsor) {
            items.add(this.context.getString(R.string.SHARE));
        }
        items.add(this.context.getString(R.string.CANCEL));

        // A new popup is built on every click; the field keeps the latest one so the item handler
        // can dismiss it.
        popupList = new ComponentPopupList(this.context, v, items);
        int finalXOffset = this.addPopupWidthToOffsetX ? popupList.getWidth() : 0;
        popupList.setHorizontalOffset(this.offsetX - finalXOffset);
        popupList.setVerticalOffset(this.offsetY);
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Branches compare the selected label against freshly loaded resource strings, so
                // Cancel, which matches no branch, only falls through to the dismiss below.
                if (parent.getItemAtPosition(position) != null && parent.getItemAtPosition(position) instanceof String) {
                    String selectedOption = parent.getItemAtPosition(position).toString();
                    if (selectedOption.equals(context.getString(R.string.COPY))) {
                        FeedUtil.copy(context, posting);
                    } else if (selectedOption.equals(context.getString(R.string.REPORT_POST))) {
                        if (posting instanceof Post) {
                            // A banned user gets a toast instead of a report, and no report call
                            // is made.
                            if (blocklistInfo != null && blocklistInfo.isCurrentUserBanned()) {
                                ToastUtil.showToastBottom(context, context.getString(R.string.NOT_ALLOWED_TO_TAKE_THIS_ACTION));
                            } else {
                                // Photo posts are reported through PhotoUtil, all other posts
                                // through FeedUtil with the Post cast.
                                if (FeedUtil.isPhotoPost(posting)) {
                                    PhotoUtil.reportPhoto(context, posting);
                                } else {
                                    FeedUtil.reportPost(context, (Post) posting);
                                }
                            }
                        }
                    } else if (selectedOption.equals(context.getString(R.string.DELETE_POST))) {
                        if (posting instanceof Post) {
                            if (FeedUtil.isPhotoPost(posting)) {
                                PhotoUtil.deletePhoto(context, posting, false);
                            } else {
                                FeedUtil.deletePost(context, (Post) posting);
                            }
                        }
                    } else if (selectedOption.equals(context.getString(R.string.SHARE)) && posting instanceof Sponsor) {
                        final Sponsor sponsor = (Sponsor) posting;
                        // The image Uri is resolved asynchronously, so the share sheet opens from
                        // the callback, after the popup below has already been dismissed; the
                        // shared text is the sponsor text, a newline, then its URL.
                        ImageUtil.loadUriFromImageUrl(context, sponsor.getImageUrl(), new ImageUtil.ImageUriListener() {
                            public void onFinished(Uri imageUri) {
                                ShareUtil.share(context, R.string.SHARE_ON, sponsor.getName(),
                                        String.format("%s\n%s", sponsor.getText(), sponsor.getUrl()), imageUri);
                            }
                        });
                    }
                }

                // Runs after every selection, including Cancel, so the popup closes whatever was
                // picked.
                if (popupList != null) {
                    popupList.dismiss();
                }
            }
        });
        popupList.show();
    }

    /**
     * Registration follows the view's attach state, pairing with the unregister on detach.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull View view) {
        activity.activityObservable.register(activityObserver);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View view) {
        activity.activityObservable.unregister(activityObserver);
    }
}
