/*
 * A custom RelativeLayout that shows another person's public profile: name, avatar, blurred cover,
 * job info and interest pills, plus actions to message, meet, connect, remove, report and block or
 * unblock. Child views are bound in onFinishInflate, so refresh must come after inflation. refresh
 * stores the user, draws it at once, starts an interest fetch and a networking data fetch;
 * onAllNetworkingDataFetched may then swap in the connection or invitation copy of the user,
 * decide whether the profile is private and draw again. Block state arrives through
 * setBlocklistInfo and changes when the block and unblock callbacks succeed. Actions that need
 * login open a login screen, and the activity observer repeats the action when it returns
 * RESULT_OK.
 */
package com.sydato.attendees.publicprofile;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.attendees.R;
import com.sydato.attendees.BlockChangedEvent;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.InboundActionView;
import com.sydato.attendees.NetworkingApi;
import com.sydato.attendees.blocklist.BlockPayload;
import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.attendees.blocklist.ReportPayload;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.interest.InterestHelper;
import com.sydato.attendees.interest.Listener;
import com.sydato.attendees.util.AttendeeAnalyticsUtil;
import com.sydato.attendees.util.NetworkingUtil;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.Attendee;
import com.sydato.models.BlocklistUser;
import com.sydato.models.Interest;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.PillMultiViewAdapter;
import com.sydato.ui.component.PillRecyclerView;
import com.sydato.ui.component.filter.InterestFilterItem;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.BlurTransformation;
import com.sydato.util.ToastUtil;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublicProfileView extends RelativeLayout implements
        AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {

    /**
     * Request codes used when launching the login screen. The activity observer matches them on
     * RESULT_OK to resume the action: 10 repeats the block toggle, 11 repeats the report.
     */
    protected static final int LOGIN_REQUEST_CODE_TOGGLE_BLOCK = 10;
    protected static final int LOGIN_REQUEST_CODE_REPORT_USER = 11;

    private NetworkingApi api;
    private ImageView avatar;
    private TextView name;
    private View companyContainer;
    private TextView company;
    private View jobContainer;
    private View titleContainer;
    private TextView title;
    private View loadingOverlay;
    private View loadingOverlayOpaque;
    private User user;
    /**
     * Set to true by onAllNetworkingDataFetched when the fetched attendee list has no match for
     * the user; it hides the connect views and can show the unavailable notice.
     */
    private boolean isProfilePrivate = false;
    private View socialContainer;
    private PublicProfileContactInfoView contactInfoView;
    private ComponentButton blockConnectionButton;
    private PublicProfileOutboundActionView publicProfileOutboundActionView;
    private InboundActionView publicProfileInboundActionView;
    private View removeConnectionButton;
    private View reportConnectionButton;
    private CalloutView calloutView;
    private View interestsContainer;
    private NotConnectedTextView notConnectedView;
    private SendMessageButtonView sendMessageButton;
    private CreateMeetingButtonView createMeetingButton;
    /**
     * The constructor sets this to false, and refreshContent recomputes it as true only for an
     * ACTIVE connection status.
     */
    private boolean isMessagingAllowed = true;
    private View userInfoUnavailable;
    private ImageView coverImage;
    private ConnectionCache connectionCache;
    PillRecyclerView interestsRecyclerView;
    private final ObservableActivity activity;
    /**
     * Block state filled by setBlocklistInfo and updated by the block callbacks. blacklistId stays
     * -1 until a blocklist entry is known, and it is the id sent when unblocking.
     */
    private boolean isBlockedByCurrentUser = false;
    private boolean isBlockedByOtherUser = false;
    private boolean isCurrentUserBanned = false;
    private int blacklistId = -1;
    private BlocklistInfo blocklistInfo;
    /**
     * Used after the remove dialog is confirmed. On success with an Attendee, it drops the
     * connection from the cache, sets the status to NONE, posts ConnectionChangedEvent and
     * finishes the host activity. On failure it shows a toast. Every path hides the loading
     * overlay that the dialog showed.
     */
    private Callback<ResponseBody> removeConnectionCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                if (user != null && user instanceof Attendee) {
                    Attendee attendee = (Attendee) user;
                    if (connectionCache != null) {
                        connectionCache.removeConnection(attendee.getConnectionId());
                    }
                    attendee.setConnectionStatus(Attendee.ConnectionStatus.NONE);
                    EventBus.getDefault().post(new ConnectionChangedEvent(attendee));
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }
            setLoading(false);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    };
    /**
     * Stores the blacklist id from the response so a later unblock can name the entry. It then
     * flips the flag, which relabels the button and disables the actions, and posts
     * BlockChangedEvent. This callback never touches the loading overlay.
     */
    private Callback<BlocklistUser> blockUserCallback = new Callback<BlocklistUser>() {
        @Override
            public void onResponse(Call<BlocklistUser> call, Response<BlocklistUser> response) {
                if (response.isSuccessful() && response.body() != null) {
                    blacklistId = response.body().getBlacklistId();
                    isBlockedByCurrentUser = true;
                    refreshBlockUI();
                    EventBus.getDefault().post(new BlockChangedEvent());
                } else {
                    Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BlocklistUser> call, Throwable t) {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }
        };

    /**
     * Clears the flag on success, which relabels the button to BLOCK and enables the actions again
     * unless a ban or a block from the other person applies. It then posts BlockChangedEvent.
     */
    private Callback<ResponseBody> unblockUserCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                isBlockedByCurrentUser = false;
                refreshBlockUI();
                EventBus.getDefault().post(new BlockChangedEvent());
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A field initializer, so it runs after the RelativeLayout constructor and getContext()
     * already returns the context. Pills follow the order of the user's interestIds, not the order
     * of the fetched list: ids [3,1] against interests [1,2,3] give pills 3 then 1. An empty id
     * list still shows the container with no pills; a null list or a null user hides it.
     */
    InterestHelper interestHelper = new InterestHelper(getContext(), new Listener() {
        @Override
        public void onInterestDataFetched(List<Interest> interests) {
            List<InterestFilterItem> filters = new ArrayList<>();
            if (user != null) {
                ArrayList<Integer> interestIds = user.getInterestIds();
                if (interestIds != null) {
                    for (Integer id : interestIds) {
                        for (Interest interest : interests) {
                            if (id == interest.getId()) {
                                filters.add(new InterestFilterItem((interest)));
                            }
                        }
                    }
                    interestsRecyclerView.setAdapter(new PillMultiViewAdapter(filters));
                    interestsContainer.setVisibility(View.VISIBLE);
                } else {
                    interestsContainer.setVisibility(View.GONE);
                }
            } else {
                interestsContainer.setVisibility(View.GONE);
            }
        }
    });

    /**
     * Layout inflation uses this constructor. It resolves the host activity, registers the
     * observer for activity results, and creates the API client.
     */
    public PublicProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview there is no activity, so no observer, API client or cache
        // is set up.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        // FragmentComponentManager.findActivity unwraps the context to its activity. The cast
        // means the host must be an ObservableActivity.
        activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        activity.activityObservable.register(activityObserver);
        isMessagingAllowed = false;
        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
        // The cache exists only when a user is logged in; removeConnectionCallback checks it for
        // null.
        if (GlobalsUtil.CURRENT_USER != null) {
            connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getLegacyUserId());
        }
    }

    /**
     * Compares ids, not instances, so a refreshed copy of the signed-in user still counts. The
     * result is false when nobody is logged in or person is null.
     */
    private boolean isCurrentUser(User person) {
        return GlobalsUtil.CURRENT_USER != null && person != null &&
                GlobalsUtil.CURRENT_USER.getId() == person.getId();
    }

    /**
     * The button label follows only the current user's own block. Actions are disabled when the
     * current user is banned or blocked by the other person; otherwise they are enabled only when
     * the current user has not blocked them.
     */
    private void refreshBlockUI() {
        blockConnectionButton.setText(getContext().getResources().getString(isBlockedByCurrentUser ? R.string.UNBLOCK : R.string.BLOCK));
        if ((isCurrentUserBanned || isBlockedByOtherUser)) {
            setActionEnabled(false);
        } else {
            setActionEnabled(!isBlockedByCurrentUser);
        }
    }

    /**
     * Redraws everything from the current user and connection status. It runs once from refresh
     * with the passed user and again after the networking fetch, possibly with a replaced user.
     */
    private void refreshContent() {
        if (user == null) {
            return;
        }
        setView(user);
        final boolean isCurrentUser = isCurrentUser(user);
        // A user who is not an Attendee is treated as having no connection.
        final Attendee.ConnectionStatus status = user instanceof Attendee ?
                ((Attendee) user).getConnectionStatus() : Attendee.ConnectionStatus.NONE;
        isMessagingAllowed = status == Attendee.ConnectionStatus.ACTIVE;
        // The connect and not-connected views make no sense on your own profile or on a private
        // one, so they are hidden instead of refreshed.
        if (isCurrentUser || isProfilePrivate) {
            publicProfileOutboundActionView.setVisibility(View.GONE);
            publicProfileInboundActionView.setVisibility(View.GONE);
            notConnectedView.setVisibility(View.GONE);
        } else {
            publicProfileOutboundActionView.refresh(user);
            publicProfileInboundActionView.refresh(user);
            notConnectedView.setContent(user);
        }
        // Example: a private profile with a PENDING status keeps this notice hidden; it shows only
        // when there is no connection at all.
        userInfoUnavailable.setVisibility(isProfilePrivate && !isCurrentUser && status == Attendee.ConnectionStatus.NONE ? VISIBLE : GONE);

        sendMessageButton.refresh(user);
        sendMessageButton.setGuideId(GlobalsUtil.GUIDE_ID);
        createMeetingButton.setGuide(GlobalsUtil.GUIDE);
        createMeetingButton.refresh(user);
        setMessagingAction(isMessagingAllowed);
        contactInfoView.setContent(user, isCurrentUser);
        calloutView.setContent(user, isCurrentUser);
        // Makes the activity rebuild its options menu for the newly shown user.
        activity.invalidateOptionsMenu();
        // The opaque overlay covers the view until the first draw and is never shown again here.
        // The translucent loadingOverlay is a separate view.
        loadingOverlayOpaque.setVisibility(GONE);
    }

    /**
     * Does nothing on your own profile. A disabled state is also shown by dimming to half alpha,
     * which applies to the message, meeting and outbound action views.
     */
    private void setActionEnabled(boolean enabled) {
        if (!isCurrentUser(user)) {
            sendMessageButton.setEnabled(enabled);
            sendMessageButton.setAlpha(enabled ? 1.0f : 0.5f);
            createMeetingButton.setEnabled(enabled);
            createMeetingButton.setAlpha(enabled ? 1.0f : 0.5f);
            publicProfileOutboundActionView.setActionEnabled(enabled);
            publicProfileOutboundActionView.setEnabled(enabled);
            publicProfileOutboundActionView.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    private void setAvatar(User user) {
        ActionBarUtil.setAvatar(getContext(), avatar, user.getAvatar(), user.getFirstName());
    }

    /**
     * The placeholder color for the first name stays as the background when there is no avatar
     * URL, and while Picasso loads the blurred avatar over it.
     */
    private void setCoverImage(User user) {
        String avatarURL = user.getAvatar();
        int coverColor = AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName());
        coverImage.setBackgroundColor(coverColor);
        if (!TextUtils.isEmpty(avatarURL)) {
            Picasso.with(getContext())
                    .load(ActionBarUtil.addHttpToUrl(avatarURL, getContext()))
                    .transform(new BlurTransformation(getContext()))
                    .into(coverImage);
        }
    }

    /**
     * Text is set even when it is null so that old values are cleared. Each row is hidden on its
     * own, and the job block shows if either row has text. Example: company "X" with an empty
     * title shows the company row, hides the title row and shows the block.
     */
    private void setJobInfo(User user) {
        String companyText = null;
        String titleText = null;

        if (user.getAppProfile() != null) {
            companyText = user.getAppProfile().getCompany();
            titleText = user.getAppProfile().getPosition();
        }
        title.setText(titleText);
        company.setText(companyText);
        final boolean hasCompanyText = companyText != null && !companyText.isEmpty();
        final boolean hasTitleText = titleText != null && !titleText.isEmpty();
        final int companyVisibility = hasCompanyText ? View.VISIBLE : View.GONE;
        final int titleVisibility = hasTitleText ? View.VISIBLE : View.GONE;

        companyContainer.setVisibility(companyVisibility);
        titleContainer.setVisibility(titleVisibility);

        final boolean shouldDisplayJobInfo = hasCompanyText || hasTitleText;
        final int jobInfoVisibility = shouldDisplayJobInfo
                ? View.VISIBLE : View.GONE;
        jobContainer.setVisibility(jobInfoVisibility);
    }

    /**
     * Shared with the outbound action view through setLoadingView in onFinishInflate, so either
     * side can show or hide it.
     */
    private void setLoading(boolean loading) {
        loadingOverlay.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The parameter shadows the field of the same name; refreshContent passes the field in.
     */
    private void setMessagingAction(boolean isMessagingAllowed) {
        boolean displayMessageButton = !isCurrentUser(user) && isMessagingAllowed;
        sendMessageButton.setVisibility(displayMessageButton ? View.VISIBLE : View.GONE);
    }

    private void setView(User user) {
        name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
        setAvatar(user);
        setCoverImage(user);
        setJobInfo(user);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Assumes user is set, which holds because only refresh starts this fetch, after assigning
     * user. A pending invitation copy wins over a connection copy. If neither matches, the user
     * passed to refresh is kept. Privacy is decided from the attendee list either way.
     */
    @Override
    public void onAllNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult allFetchedData) {
        final int personId = user.getId();
        final User connectedUser = NetworkingUtil.getConnectionUser(
                allFetchedData.getConnections(), personId);
        final User pendingUser = NetworkingUtil.getInvitationUser(
                allFetchedData.getInvitations(), personId);
        final User activeAttendee = NetworkingUtil.getMatchingAttendee(
                allFetchedData.getAttendees(), user);

        isProfilePrivate = activeAttendee == null;
        if (pendingUser != null) {
            user = pendingUser;
        } else if (connectedUser != null) {
            user = connectedUser;
        }

        refreshContent();
    }

    /**
     * Field initializers run before the constructor body, so this is already non-null when the
     * constructor registers it.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Repeats the block toggle after login, using the flag's current value to choose block
            // or unblock.
            if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE_TOGGLE_BLOCK) {
                toggleBlockConnection(isBlockedByCurrentUser);
                return true;
            }

            // Repeats the report after login; reportConnection checks CURRENT_USER again at that
            // point.
            if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE_REPORT_USER) {
                reportConnection();
                return true;
            }

            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stops the activity from delivering results to a view that is no longer attached.
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Binds every child view and its click handlers. Everything else in the class reads these
     * fields, so nothing can render before this runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = findViewById(R.id.avatar);
        coverImage = findViewById(R.id.coverImage);
        name = findViewById(R.id.name);
        loadingOverlay = findViewById(R.id.loadingOverlayPublicProfileView);
        loadingOverlayOpaque = findViewById(R.id.loadingOverlayPublicProfileViewOpaque);
        calloutView = findViewById(R.id.calloutView);
        notConnectedView = findViewById(R.id.notConnectedView);
        sendMessageButton = findViewById(R.id.sendMessageButtonView);
        createMeetingButton = findViewById(R.id.createMeetingButtonView);
        socialContainer = findViewById(R.id.socialContainer);
        contactInfoView = findViewById(R.id.contactInfo);
        userInfoUnavailable = findViewById(R.id.emptyUserInfo);
        publicProfileOutboundActionView = findViewById(R.id.publicProfileOutboundActionView);
        // The outbound actions show and hide the same translucent overlay that removal uses.
        publicProfileOutboundActionView.setLoadingView(loadingOverlay);
        publicProfileInboundActionView = findViewById(R.id.publicProfileInboundActionView);
        removeConnectionButton = findViewById(R.id.removeConnectionAction);
        removeConnectionButton.setOnClickListener(view -> removeConnection());
        reportConnectionButton = findViewById(R.id.reportConnectionAction);
        reportConnectionButton.setOnClickListener(view -> reportConnection());
        blockConnectionButton = findViewById(R.id.blockConnectionAction);
        // The lambda reads the flag when clicked, so it always toggles from the current state.
        blockConnectionButton.setOnClickListener(view -> toggleBlockConnection(isBlockedByCurrentUser));
        jobContainer = findViewById(R.id.jobContainer);
        interestsContainer = findViewById(R.id.interestsContainer);
        titleContainer = findViewById(R.id.titleContainer);
        title = findViewById(R.id.jobTitle);
        companyContainer = findViewById(R.id.companyContainer);
        company = findViewById(R.id.jobCompany);
        interestsRecyclerView = findViewById(R.id.interestsRecyclerView);
        // Both connect views report "profile_view" as the method used to connect.
        publicProfileInboundActionView.setConnectionMethod("profile_view");
        publicProfileOutboundActionView.setConnectionMethod("profile_view");
        // Build settings decide whether social links show; when disabled the container is hidden
        // once here.
        if (!com.sydato.persistence.buildType.Build.isSocialLinkingEnabled(getContext())) {
            socialContainer.setVisibility(GONE);
        }
    }

    /**
     * A null user is ignored. Otherwise the profile is drawn at once from the given data, and each
     * call starts a new networking fetch whose result redraws the profile.
     */
    public void refresh(User user) {
        if (user == null) {
            return;
        }

        this.user = user;
        refreshContent();
        refreshInterests();
        new AsyncTaskNetworkingDataFetch(getContext(), false, GlobalsUtil.GUIDE, this).execute();
    }

    void refreshInterests() {
        interestHelper.execute();
    }

    /**
     * Acts only on an Attendee with an ACTIVE connection and non-empty session data; a null status
     * counts as NONE. Confirming shows the overlay and sends the removal, and
     * removeConnectionCallback hides it. Cancelling hides the overlay and closes the dialog.
     */
    public void removeConnection() {
        if (user == null || !(user instanceof Attendee)) {
            return;
        }
        Attendee attendee = (Attendee) this.user;
        final Attendee.ConnectionStatus status = attendee.getConnectionStatus() != null ?
                attendee.getConnectionStatus() : Attendee.ConnectionStatus.NONE;
         // The session data check stands in for a login test here; with empty data no dialog
         // appears.
         if (!TextUtils.isEmpty(BaseSessionState.getInstance().getData())
                && status.equals(Attendee.ConnectionStatus.ACTIVE)) {
             // Captured before the dialog so the request uses the id as it was when the dialog
             // opened.
             final long connectionId = attendee.getConnectionId();
             new AlertDialog.Builder(getContext())
                     .setMessage(getContext().getResources().getString(R.string.REMOVE_CONNECTION_QUESTION))
                .setPositiveButton(getContext().getResources().getString(R.string.REMOVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setLoading(true);
                        api.removeConnection(connectionId).enqueue(removeConnectionCallback);
                    }
                })
                .setNegativeButton(getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setLoading(false);
                        dialog.cancel();
                    }
                })
                .show();
        }
    }

    /**
     * With nobody logged in it offers login. The LOG IN button casts the context to Activity and
     * launches login with LOGIN_REQUEST_CODE_REPORT_USER; the observer calls this method again on
     * success. With a user logged in, it sends the guide id and the profile's user id, and reports
     * failure by toast.
     */
    public void reportConnection() {
        if (GlobalsUtil.CURRENT_USER == null) {
            new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getString(R.string.LOGIN_TO_TAKE_THIS_ACTION))
                    .setPositiveButton(R.string.LOG_IN, (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                        Intent intent = UriLauncher.getIntent("gb://profile", getContext());
                        ActivityCompat.startActivityForResult((Activity) getContext(), intent, LOGIN_REQUEST_CODE_REPORT_USER, null);
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
        } else {
            if (user == null) {
                ToastUtil.showToastBottom(getContext(), R.string.UNKNOWN_ERROR);
                return;
            }

            api.reportUser(new ReportPayload(GlobalsUtil.GUIDE_ID, user.getId())).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        ToastUtil.showToastBottom(getContext(), R.string.UNKNOWN_ERROR);
                        return;
                    }
                    // The analytics event is sent only after the server accepts the report.
                    AnalyticsTrackerUtil.trackEvent(AttendeeAnalyticsUtil.buildReportUserEvent(user.getId()));
                    ToastUtil.showToastBottom(getContext(), R.string.REPORTED_SUCCESSFULLY);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.showToastBottom(getContext(), R.string.UNKNOWN_ERROR);
                }
            });
        }
    }

    /**
     * Must be called after refresh, since it reads user.getId(). It copies the ban flag, both
     * block directions and the blocklist entry id for this user, then updates the button and
     * actions.
     */
    public void setBlocklistInfo(BlocklistInfo blocklistInfo) {
        this.blocklistInfo = blocklistInfo;
        isCurrentUserBanned = blocklistInfo.isCurrentUserBanned();
        isBlockedByOtherUser = blocklistInfo.ifBlockedByUser(user.getId());
        isBlockedByCurrentUser = blocklistInfo.isBlockedByCurrentUser(user.getId());
        blacklistId = blocklistInfo.getUserBlacklistId(user.getId());
        refreshBlockUI();
    }

    /**
     * Login is checked through the session state, not CURRENT_USER as in reportConnection. Without
     * login it launches the login screen with LOGIN_REQUEST_CODE_TOGGLE_BLOCK and returns.
     * Otherwise the argument picks the direction: false sends a block for this user in the current
     * guide, and true sends an unblock for the stored blacklistId.
     */
    public void toggleBlockConnection(boolean isBlockedByCurrentUser) {
        if (!BaseSessionState.getInstance().isUserLoggedIn()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getString(R.string.LOGIN_TO_TAKE_THIS_ACTION))
                    .setPositiveButton(R.string.LOG_IN, (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                        Intent intent = UriLauncher.getIntent("gb://profile", getContext());
                        ActivityCompat.startActivityForResult((Activity) getContext(), intent, LOGIN_REQUEST_CODE_TOGGLE_BLOCK, null);
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
            return;
        }

        if (!isBlockedByCurrentUser) {
            api.blockUser(new BlockPayload(GlobalsUtil.GUIDE_ID, user.getId())).enqueue(blockUserCallback);
        } else {
            api.unblockUser(blacklistId).enqueue(unblockUserCallback);
        }
    }

}
