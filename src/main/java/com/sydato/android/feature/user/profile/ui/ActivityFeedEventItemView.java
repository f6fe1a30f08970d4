/*
 * Renders one activity-feed alert row: an avatar, a round badge whose fill shows read state and
 * whose icon shows the event kind, a two-part sentence made of the actor's name and the action,
 * and a timestamp. onFinishInflate looks up the child views, so it must run before bindObject or
 * setLastItem. The constructor takes the row colors from resources, applyTheme replaces them, and
 * bindObject reads them each time it fills the row. Tapping a bound row logs an analytics event
 * and opens the alert's target. Rows for meetings deleted from a schedule are made non-clickable.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.component.DateTimeTextView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;

public class ActivityFeedEventItemView extends ChameleonGBLinearLayout
        implements Bindable<ActivityFeedEvent>, AppThemeThemeable {

    /**
     * Row colors used while binding. Changing the theme does not repaint a row that is already
     * bound; the new colors appear on the next bindObject call.
     */
    @ColorInt private int rowIconPrimary;
    @ColorInt private int rowIconSecondary;
    @ColorInt private int rowTextMain;
    @ColorInt private int rowTextSub;

    /**
     * Child views stay null until onFinishInflate resolves them from the inflated layout.
     */
    private ImageView avatar;
    private ImageView badge;
    private ImageView badgeCutout;
    private TextView text;
    private DateTimeTextView time;
    private View keyline;
    private View keylineLast;

    public ActivityFeedEventItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Resource defaults give a row its colors even if it is bound before any theme is applied.
        rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);
        rowIconSecondary = ContextCompat.getColor(context, R.color.row_icon_secondary);
        rowTextMain = ContextCompat.getColor(context, R.color.row_text_main);
        rowTextSub = ContextCompat.getColor(context, R.color.row_text_sub);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
        rowTextMain = theme.get(ThemeColor.ROW_TEXT_MAIN);
        rowTextSub = theme.get(ThemeColor.ROW_TEXT_SUB);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatar = (ImageView) findViewById(R.id.alertAvatar);
        badge = (ImageView) findViewById(R.id.alertBadge);
        badgeCutout = (ImageView) findViewById(R.id.alertBadgeCutout);
        text = (TextView) findViewById(R.id.alertText);
        time = (DateTimeTextView) findViewById(R.id.alertTime);
        keyline = findViewById(R.id.alertDivider);
        keylineLast = findViewById(R.id.alertDividerLast);
    }

    /**
     * Shows exactly one of the two dividers: the regular keyline for inner rows and the last-row
     * variant for the final row.
     */
    public void setLastItem(boolean isLast) {
        this.keyline.setVisibility(isLast ? View.GONE : View.VISIBLE);
        this.keylineLast.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the sentence as "<name> <action>." with the name in rowTextMain and the rest in
     * rowTextSub. A null event yields an empty builder.
     */
    private SpannableStringBuilder getAlertText(final ActivityFeedEvent activityFeedEvent) {

        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        if (activityFeedEvent != null) {
            String nameString = "";

            // Deleted-meeting alerts show no actor, so the name stays empty and the sentence
            // starts with the action. The trailing space separates the name from the action.
            if (activityFeedEvent.getEventType() != ActivityFeedEvent.EVENT_TYPE.MEETING_DELETED_FROM_SCHEDULE) {
                nameString = UserUtil.getName(getContext(), activityFeedEvent.getUserFirstName(), activityFeedEvent.getUserLastName()) + " ";
            }

            String verbString = "";

            NaturalKey.ContentType contentType = activityFeedEvent.getContentType();

            // The action is built only when the content type has a readable label. Otherwise
            // verbString stays empty and only "." follows the name. This check also covers
            // deleted-meeting events, because the switch sits inside it.
            if (contentType != null && NaturalKey.sContentTypeHumanReadableStringResIdMap.containsKey(contentType)) {
                // The label is lowercased so it reads naturally mid-sentence; a "Photo" label
                // becomes "photo".
                String contentTypeHumanReadableString = getContext()
                        .getString(NaturalKey.sContentTypeHumanReadableStringResIdMap.get(contentType)).toLowerCase();

                switch (activityFeedEvent.getEventType()) {
                    case USER_TAGGED_OTHER_USER:
                        verbString = getContext().getString(
                                R.string.ALERT_USER_TAGGED_YOU_IN,
                                contentTypeHumanReadableString,
                                activityFeedEvent.getGuideName());
                        break;

                    case USER_LIKED_CONTENT:
                        verbString = getContext().getString(
                                R.string.ALERT_USER_LIKED_CONTENT,
                                contentTypeHumanReadableString,
                                activityFeedEvent.getGuideName());
                        break;

                    case USER_POSTED_COMMENT:
                        verbString = getContext().getString(
                                R.string.ALERT_USER_COMMENTED_ON_CONTENT,
                                contentTypeHumanReadableString,
                                activityFeedEvent.getGuideName());
                        break;

                    case USER_MEETING_INVITE:
                        verbString = getContext().getString(
                            R.string.ALERT_USER_INVITED_YOU,
                            contentTypeHumanReadableString,
                            activityFeedEvent.getGuideName());
                        break;

                    // The accepted and rejected strings take only the guide name, so the content
                    // label computed above goes unused for them.
                    case USER_MEETING_ACCEPTED:
                        verbString = getContext().getString(
                            R.string.ALERT_USER_ACCEPTED_YOU,
                            activityFeedEvent.getGuideName());
                        break;

                    case USER_MEETING_REJECTED:
                        verbString = getContext().getString(
                            R.string.ALERT_USER_REJECTED_YOU,
                            activityFeedEvent.getGuideName());
                        break;

                    // Uses the entity name where other cases use the content label.
                    case MEETING_DELETED_FROM_SCHEDULE:
                        verbString = getContext().getString(
                            R.string.ALERT_MEETING_DELETED,
                            activityFeedEvent.getEntityName(),
                            activityFeedEvent.getGuideName());
                        break;
                }
            }

            // The period is appended even when verbString is empty.
            String alertText = verbString + ".";

            // Name and action are added as separate spans so that each keeps its own color.
            ClickableSpanUtil.appendClickableSpan(spannableString,
                    nameString,
                    ClickableSpanUtil.getClickableSpanColorInt(getContext(),
                            rowTextMain, 1f, false));

            ClickableSpanUtil.appendClickableSpan(spannableString,
                    alertText,
                    ClickableSpanUtil.getClickableSpanColorInt(getContext(),
                            rowTextSub, 1f, false));
        }

        return spannableString;
    }

    @Override
    public void bindObject(final ActivityFeedEvent activityFeedEvent) {
        // A null event leaves whatever the row showed before.
        if (activityFeedEvent == null) return;

        Context context = getContext();

        ActionBarUtil.setAvatarThumbnail(context, avatar,
                activityFeedEvent.getUserAvatar(),
                activityFeedEvent.getUserFirstName(), false);

        // Badge background is a circle sized alert_badge_size on both axes, filled with the
        // secondary color once read and the primary color while unread.
        ShapeDrawable badgeCircle = new ShapeDrawable(new OvalShape());
        int height = getResources().getDimensionPixelSize(R.dimen.alert_badge_size);
        int width = getResources().getDimensionPixelSize(R.dimen.alert_badge_size);

        badgeCircle.setIntrinsicHeight(height);
        badgeCircle.setIntrinsicWidth(width);
        badgeCircle.getPaint().setColor(activityFeedEvent.isRead() ? rowIconSecondary : rowIconPrimary);

        badge.setBackgroundDrawable(badgeCircle);

        // Heart is the fallback icon. It stays for event types not listed below, and for tagged
        // events whose content type is null or is neither a photo nor a comment.
        int badgeIconRes = R.drawable.ic_heart_24;

        switch (activityFeedEvent.getEventType()) {
            case USER_LIKED_CONTENT:
                badgeIconRes = R.drawable.ic_heart_24;
                break;

            case USER_POSTED_COMMENT:
                badgeIconRes = R.drawable.ic_chat_24;
                break;

            case USER_MEETING_INVITE:
            case USER_MEETING_ACCEPTED:
            case USER_MEETING_REJECTED:
            case MEETING_DELETED_FROM_SCHEDULE:
                badgeIconRes = R.drawable.ic_calendar_add_24;
                break;

            // For tagged events, the icon follows the tagged content: a camera for photos and
            // album photos, a chat bubble for comments.
            case USER_TAGGED_OTHER_USER:
                NaturalKey.ContentType contentType = activityFeedEvent.getContentType();
                if (contentType != null) {
                    switch (contentType) {
                        case PHOTO:
                        case ALBUM_PHOTO:
                            badgeIconRes = R.drawable.ic_camera_24;
                            break;
                        case COMMENT:
                            badgeIconRes = R.drawable.ic_chat_24;
                            break;
                    }
                }
                break;
        }

        // The icon is drawn in the row background color, so it shows as a cutout on the colored
        // circle. badgeCutout gets the same color as its background tint.
        Drawable vectorDrawable =
                DrawableUtil.createVectorDrawable(getContext(), badgeIconRes, R.color.row_bgd);
        badge.setImageDrawable(vectorDrawable);
        badgeCutout.setBackgroundTintList(ColorStateList.valueOf(AppThemeUtil.getColor(getContext(), R.color.row_bgd)));

        text.setText(getAlertText(activityFeedEvent));
        time.setDate(activityFeedEvent.getTime());

        // setOnClickListener makes the view clickable, so the later setClickable call must come
        // after it; in the reverse order, deleted-meeting rows would become clickable again. Each
        // bind replaces the listener, which captures only this event.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFeedEventItemView.this.trackNotificationCenterActivityTap(activityFeedEvent);

                // Events without their own space fall back to the current space held by
                // SpacesManager.
                String spaceUid = activityFeedEvent.getSpaceUid();
                if (spaceUid == null) {
                    spaceUid = SpacesManager.get().getCurrentSpace().getUid();
                }

	            FeedUtil.openNotificationCenterAlert(view.getContext(), activityFeedEvent.getGuideId(), spaceUid,
	                activityFeedEvent.getContentTypeString(), activityFeedEvent.getObjectId());
            }
        });
        // not interactive if is deleted from schedule
        setClickable(activityFeedEvent.getEventType() != ActivityFeedEvent.EVENT_TYPE.MEETING_DELETED_FROM_SCHEDULE);
    }

    /**
     * Sends the guide id, content type and object id. The guide owner id comes from the downloaded
     * guide set and is -1 when the guide is not downloaded.
     */
    private void trackNotificationCenterActivityTap(@NonNull final ActivityFeedEvent activityFeedEvent) {
        Guide guide = GuideSet.get().getDownloadedWithId(activityFeedEvent.getGuideId());
        long guideOwnerId = guide == null ? -1 : guide.getOwnerId();

        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("NotificationCenterActivityTap")
                .addProperty("guide_id", activityFeedEvent.getGuideId())
                .addProperty("content_type", activityFeedEvent.getContentTypeString())
                .addProperty("content_id", activityFeedEvent.getObjectId()).build(), guideOwnerId);
    }
}
