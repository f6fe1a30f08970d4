/*
 * Banner asking the logged-in user to complete their attendee profile; shouldShowAlertBanner holds
 * the display rule. onFinishInflate wires the views and buttons and runs refresh, which chooses
 * the text and avatar layout. While attached, the view observes the shared public-visibility state
 * and refreshes on each update. Either button records the dismissal in shared preferences and
 * posts AttendeeAlertBannerClicked on the default EventBus. Update now also opens a profile
 * settings URI.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.sydato.attendees.event.AttendeeAlertBannerClicked;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.SmartObserver;
import com.sydato.util.router.UriLauncher;

import java.util.HashSet;

public class AttendeeAlertBannerView extends RelativeLayout {

    private Context context;

    private View avatar;
    private ImageView avatarImage;
    private View avatarEmpty;

    private View buttonLater;
    private View buttonUpdateNow;

    private TextView bannerText;

    public AttendeeAlertBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    /**
     * Kept in a field so the same instance can be removed in onDetachedFromWindow. The update
     * payload is ignored, and refresh re-reads global state.
     */
    private SmartObserver<HashSet> currentUserAttendingEventsSmartObserver = new SmartObserver<HashSet>() {
        @Override
        public void update(HashSet object) {
            refresh();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        CurrentUserPublicVisibilityEvents.getInstance().addObserver(currentUserAttendingEventsSmartObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow, so the singleton's observer list does
        // not keep holding this view after it is detached.
        CurrentUserPublicVisibilityEvents.getInstance().deleteObserver(currentUserAttendingEventsSmartObserver);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        avatar = findViewById(R.id.avatar);
        avatarImage = (ImageView) findViewById(R.id.avatarImage);
        avatarEmpty = findViewById(R.id.avatarEmpty);

        buttonLater = findViewById(R.id.buttonLater);
        buttonUpdateNow = findViewById(R.id.buttonUpdateNow);

        bannerText = (TextView) findViewById(R.id.bannerText);

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.badge_bgd));
        bannerText.setTextColor(AppThemeUtil.getColor(context, R.color.badge_text));

        buttonLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing the flag makes shouldShowAlertBanner false from then on. The view does
                // not change its own visibility here.
                SharedPreferencesUtil.setPreference(context,
                        "attendee_alert_banner_shown",
                        Boolean.TRUE,
                        SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
                EventBus.getDefault().post(new AttendeeAlertBannerClicked());
            }
        });

        buttonUpdateNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch happens before the flag is written. Both buttons then set the same
                // flag and post the same event.
                UriLauncher.launch("gb://profile/settings", getContext());
                SharedPreferencesUtil.setPreference(context,
                        "attendee_alert_banner_shown",
                        Boolean.TRUE,
                        SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
                EventBus.getDefault().post(new AttendeeAlertBannerClicked());
            }
        });

        refresh();
    }

    /**
     * A profile is complete only when first name, last name, avatar, company and position are all
     * non-empty. A null user or a user with no app profile counts as incomplete.
     */
    private static boolean isUserProfileComplete(User user) {
        return user != null
                && !TextUtils.isEmpty(user.getFirstName())
                && !TextUtils.isEmpty(user.getLastName())
                && !TextUtils.isEmpty(user.getAvatar())
                && user.getAppProfile() != null
                && !TextUtils.isEmpty(user.getAppProfile().getCompany())
                && !TextUtils.isEmpty(user.getAppProfile().getPosition());
    }

    private void refresh() {
        // When the banner should not show, nothing is updated, so whatever the layout or an
        // earlier refresh set stays in place.
        if (shouldShowAlertBanner(context) && GlobalsUtil.CURRENT_USER != null) {

            // Without an avatar the text also asks for an image, and the placeholder avatarEmpty
            // is shown instead of the avatar.
            if (TextUtils.isEmpty(GlobalsUtil.CURRENT_USER.getAvatar())) {
                bannerText.setText(getContext().getString(R.string.ATTENDEES_UPDATE_PROFILE_BANNER_IMAGE_AND_CONTACT));
            } else {

                bannerText.setText(getContext().getString(R.string.ATTENDEES_UPDATE_PROFILE_BANNER_CONTACT));
                ActionBarUtil.setAvatar(getContext(),
                        avatarImage,
                        GlobalsUtil.CURRENT_USER.getAvatar(),
                        GlobalsUtil.CURRENT_USER.getFirstName());
            }

            avatar.setVisibility(TextUtils.isEmpty(GlobalsUtil.CURRENT_USER.getAvatar()) ? GONE : View.VISIBLE);
            avatarEmpty.setVisibility(TextUtils.isEmpty(GlobalsUtil.CURRENT_USER.getAvatar()) ? View.VISIBLE : GONE);
        }
    }

    /**
     * Static, so callers can check the rule before showing the view. The conditions short-circuit
     * in order: the preference is read first, and the visibility lookup runs only for a positive
     * guide id.
     */
    public static boolean shouldShowAlertBanner(Context context) {
        return !SharedPreferencesUtil.getBooleanPreference(context, "attendee_alert_banner_shown") &&
                GlobalsUtil.CURRENT_USER != null &&
                BaseSessionState.getInstance().isUserLoggedIn() &&
                GlobalsUtil.GUIDE_ID > 0 &&
                CurrentUserPublicVisibilityEvents.getInstance().isPubliclyVisible(GlobalsUtil.GUIDE_ID) &&
                !isUserProfileComplete(GlobalsUtil.CURRENT_USER);
    }
}
