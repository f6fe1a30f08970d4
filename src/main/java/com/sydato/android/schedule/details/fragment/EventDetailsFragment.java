/*
 * Shows one schedule event's details: a header that is a cover image, a video header or a plain
 * toolbar, above a collapsing app bar and a tabbed pager of sections. onCreateView builds
 * everything once from the fragment arguments (guideId, id, adHoc, type) and finishes the host
 * activity if no session details can be loaded. The app bar listener records whether the bar is
 * collapsed, retints the toolbar icons, animates the toolbar background and moves the footer
 * buttons with the scroll. Changes to the attendee-verification permission and schedule update
 * events rebuild the pager adapter and set the tab strip's visibility again. Bus registration and
 * the permission listener are attached and detached across the start/resume/pause/stop callbacks.
 */
package com.sydato.android.schedule.details.fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.details.Link;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.video.VideoUtil;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.android.schedule.details.EventDetailsPagerAdapter;
import com.sydato.android.schedule.details.view.EventVideoHeaderView;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.android.util.FeedUtil;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentViewPager;
import com.sydato.ui.themeable.GBSupportToolbar;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AnimatorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.MenuUtil;
import com.sydato.util.DimensionUtil;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

@AndroidEntryPoint
public class EventDetailsFragment extends Hilt_EventDetailsFragment implements PermissionManager.PermissionListener {
    /**
     * Argument key for an int page index; setInitialPage reads it, and 0 is used when the key is
     * absent.
     */
    public static final String PAGE_SELECTION = "pageSelection";

    /**
     * Argument key for a boolean; when true, analytics use the ad hoc page name and leave out
     * event_id.
     */
    public static final String AD_HOC = "adHoc";
    /**
     * Argument key whose string value decides isMeeting; only the exact value of TYPE_MEETING
     * counts as a meeting.
     */
    private final String TYPE = "type";
    private final String TYPE_MEETING = "meet";
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View contentView;
    /**
     * Stays -1 until onCreateView reads the guideId argument.
     */
    private long guideId = -1;
    private Guide guide;
    private Menu menu;

    @ColorInt
    private int navbarBgd;
    @ColorInt
    private int appBgd;
    @ColorInt
    private int navbarIconPrimary;
    @ColorInt
    private int navbarTextMain;
    private String details;
    private long sessionId;
    private String sessionName;
    private ComponentViewPager viewPager;
    private TabLayout tabLayout;
    private EventDetailsPagerAdapter pagerAdapter;
    private TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener;
    private ImageView eventImage;
    private EventVideoHeaderView eventVideoHeaderView;
    private TextView eventName;
    private SessionDetailsContext detailsContext;
    private AppBarLayout appBarLayout;
    /**
     * Set by the app bar callbacks and by setupVideoHeader. tintToolbarIcons, the page-title
     * listener and animateToolbarBgdColor read it, so it must be updated before they run.
     */
    private boolean appBarIsCollapsed = false;
    private boolean isAdhoc;
    private boolean isMeeting;
    /**
     * Starts false, so the first adapter is built without the attendance-manager pages; only
     * onPermissionChanged changes it.
     */
    private boolean isAttendanceManager;
    private Toolbar toolbar;
    /**
     * Captured before the toolbar is recolored so that the collapse and expand callbacks can
     * restore it.
     */
    private Drawable toolbarOriginalBackground;
    private Link videoLink;
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener;
    /**
     * Set in onCreate by casting the host activity, so the host must implement ObservableActivity.
     */
    private ObservableActivity observableActivity;

    /**
     * Returns null unless a cover image should show, bundle persistence holds an entry for guideId
     * and the guide is loaded. The file is resolved from the guide's product identifier and the
     * image name in detailsContext.
     */
    private File getCoverImage() {
        File imageFile = null;
        if (shouldShowCoverImage() && Persistence.BUNDLE_PERSISTENCE != null && Persistence.BUNDLE_PERSISTENCE.get(guideId) != null && guide != null) {
            imageFile = Persistence.BUNDLE_PERSISTENCE.get(guideId).getImageAsFile(guide.getProductIdentifier(), detailsContext.getImage());
        }
        return imageFile;
    }

    /**
     * If the user lost the attendance-manager role while the tools page is selected, the pager
     * first moves to page 0, so it is not left on a page the new adapter may not offer.
     */
    private void refreshPagerAdapter() {
        if (viewPager != null) {
            if (!isAttendanceManager && viewPager.getCurrentItem() == pagerAdapter.getToolsIndex()) {
                viewPager.setCurrentItem(0);
            }
        }

        // A new adapter is built only when one already exists, which means onCreateView got past
        // the null details check. The arguments match onCreateView's, except that the current
        // isAttendanceManager is used.
        if (pagerAdapter != null) {
            pagerAdapter = new EventDetailsPagerAdapter(
                    getChildFragmentManager(),
                    getContext(),
                    guideId,
                    sessionId,
                    ScheduleUtil.isLimitedEvent(detailsContext.session),
                    isAdhoc,
                    isMeeting,
                    shouldShowDiscussion(),
                    isAttendanceManager
            );
            viewPager.setAdapter(pagerAdapter);
            viewPager.invalidate();
        }
    }

    /**
     * Hides the tab strip and its keyline when the adapter has exactly one page: a count of 1
     * gives GONE for both, a count of 3 gives VISIBLE for both. It needs contentView, pagerAdapter
     * and tabLayout to be set already.
     */
    private void refreshTabs() {
        View tabKeyline = contentView.findViewById(R.id.eventTabLayoutKeyline);

        if (pagerAdapter.getCount() == 1) {
            tabKeyline.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            tabKeyline.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The overriding onPageSelected doesn't call super, so this call only schedules the toolbar
     * title for the given index; it doesn't change the pager's current item.
     */
    private void setInitialPage() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(PAGE_SELECTION)) {
            tabLayoutOnPageChangeListener.onPageSelected(
                    bundle.getInt(PAGE_SELECTION)
            );
        } else {
            tabLayoutOnPageChangeListener.onPageSelected(0);
        }
    }

    /**
     * A null tint makes the note item's tint be cleared instead of applied.
     */
    private void setMenuIcons(int tIcon) {
        setMenuIcons(tIcon, null);
    }

    /**
     * Matches the note item by its ADD_NOTE title and swaps in the given vector icon. A tint, when
     * given, is applied to every icon in the menu, the avatar included. Nothing happens before
     * onCreateOptionsMenu has stored the menu.
     */
    private void setMenuIcons(int tIcon, @ColorInt Integer iconTint) {
        if (menu != null) {
            for (int menuItemIndex = 0; menuItemIndex < menu.size(); menuItemIndex++) {
                if (!TextUtils.isEmpty(menu.getItem(menuItemIndex).getTitle()) && menu.getItem(menuItemIndex).getTitle().equals(getString(R.string.ADD_NOTE))) {
                    MenuUtil.setIcon(getContext(), menu.getItem(menuItemIndex), DrawableUtil.createVectorDrawable(getContext(), tIcon));

                    if (iconTint == null) {
                        MenuUtil.clearIconTint(menu.getItem(menuItemIndex));
                    }
                }
            }

            if (iconTint != null) {
                MenuUtil.tintAllIcons(menu, iconTint);
            }
        }
    }

    /**
     * setupVideoHeader
     * Customizes the action bar
     */
    private void setupVideoHeader() {
        // Forces the bar into its collapsed state and records that, so the title and tint logic
        // treat the bar as collapsed while the video plays beneath a toolbar-height bar.
        eventVideoHeaderView.setVisibility(View.VISIBLE);
        eventVideoHeaderView.initialize(videoLink);
        appBarLayout.setExpanded(false);
        appBarIsCollapsed = true;
        appBarLayout.setActivated(false);
        ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(R.dimen.toolbar_height);
    }

    /**
     * True only when details are loaded and name a non-empty image. Most header choices in this
     * class branch on it.
     */
    private boolean shouldShowCoverImage() {
        return detailsContext != null && !TextUtils.isEmpty(detailsContext.getImage());
    }

    /**
     * The discussion tab is offered only when user posting isn't disabled for this session and the
     * session content isn't hidden.
     */
    private boolean shouldShowDiscussion() {
        return !FeedUtil.isSessionUserPostingDisabled(getContext(), guide, sessionId) &&
                !ScheduleUtil.shouldHideSessionContent(detailsContext, guideId);
    }

    /**
     * The cover image takes priority: with both an image and a video link, no video header is
     * shown.
     */
    private boolean shouldShowVideoHeader() {
        return detailsContext != null && videoLink != null && !shouldShowCoverImage();
    }

    /**
     * Icons are white only when a cover image is shown and the bar is expanded, because then they
     * sit over the image. In every other case they use the theme's navbar icon color. For example,
     * cover image plus expanded gives white; the same with the bar collapsed gives
     * navbarIconPrimary. The avatar item follows the same choice once the menu exists.
     */
    private void tintToolbarIcons(boolean appBarIsCollapsed) {
        boolean shouldTintToolbarIconsWhite = shouldShowCoverImage() && !appBarIsCollapsed;

        GBSupportToolbar gbSupportToolbar = (GBSupportToolbar) toolbar;
        if (shouldTintToolbarIconsWhite) {
            gbSupportToolbar.setIconTint(Color.WHITE);
            gbSupportToolbar.setNavigationIconTint(Color.WHITE);
            setMenuIcons(R.drawable.ic_compose_24, getResources().getColor(R.color.white));
            ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_arrowback_24, R.color.white);
        } else {
            gbSupportToolbar.setIconTint(navbarIconPrimary);
            gbSupportToolbar.setNavigationIconTint(navbarIconPrimary);
            setMenuIcons(R.drawable.ic_compose_24, navbarIconPrimary);
            ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
        }

        if (menu != null) {
            ActionBarUtil.setMenuItemAvatarIconColor(
                menu.findItem(R.id.avatarMenu),
                shouldTintToolbarIconsWhite ? Color.WHITE : navbarIconPrimary,
                getContext()
            );
        }
    }

    private void trackPageView() {
        String pageType;

        if (isAdhoc) {
            pageType = "AdHocEventDetailView";
        } else {
            pageType = "EventView";
        }

        TrackerEvent event = new TrackerEventBuilder()
                .setEvent(pageType)
                .addProperty("guide_id", guideId)
                .build();

        // Ad hoc events are logged without event_id; other events carry sessionId.
        if (!isAdhoc) {
            event.addProperty("event_id", sessionId);
        }

        // Owner id -1 is passed when the guide could not be loaded.
        AnalyticsTrackerUtil.trackEvent(event, guide != null ? guide.getOwnerId() : -1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the host activity is not an ObservableActivity.
        observableActivity = (ObservableActivity) requireActivity();

        // Theme colors come from the activity's current theme when there is one, otherwise from
        // the color resources. They must be resolved here because onCreateView uses appBgd and
        // navbarBgd straight away.
        if (getActivity() instanceof GuidebookActivity && ((GuidebookActivity) getActivity()).getCurrentTheme() != null) {
            BaseAppTheme theme = ((GuidebookActivity) getActivity()).getCurrentTheme();
            navbarBgd = theme.get(ThemeColor.NAVBAR_BGD);
            appBgd = theme.get(ThemeColor.APP_BGD);
            navbarIconPrimary = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
            navbarTextMain = theme.get(ThemeColor.NAVBAR_TEXT_MAIN);
        } else {
            navbarBgd = ContextCompat.getColor(getContext(), R.color.navbar_bgd);
            appBgd = ContextCompat.getColor(getContext(), R.color.app_bgd);
            navbarIconPrimary = ContextCompat.getColor(getContext(), R.color.navbar_icon_primary);
            navbarTextMain = ContextCompat.getColor(getContext(), R.color.navbar_text_main);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The note action is added only when the guide summary allows notes.
        if (guide != null && guide.getSummary() != null && guide.getSummary().allowNotes) {
            MenuItem menuItem = menu.add(0, R.id.add_new_note, 0, R.string.ADD_NOTE).setShowAsActionFlags
                    (MenuItem.SHOW_AS_ACTION_ALWAYS);
            VectorDrawableCompat infoIcon = DrawableUtil.createVectorDrawable(observableActivity, R.drawable.ic_compose_24);
            MenuUtil.setIcon(observableActivity, menuItem, infoIcon);
        }

        // Kept so that setMenuIcons and tintToolbarIcons can reach the items later; both do
        // nothing while it is null.
        this.menu = menu;

        // The avatar item exists only when login is enabled, so tintToolbarIcons looks it up with
        // findItem.
        if (Build.isLoginEnabled(getContext())) {
            inflater.inflate(R.menu.avatar_menu, this.menu);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The built view is cached, so a later call returns the same view without reading the
        // arguments or rebuilding the views again.
        if (contentView == null) {
            // Inflate the layout for this fragment
            contentView = inflater.inflate(R.layout.activity_event_details, container, false);
            contentView.setBackgroundColor(appBgd);

            guideId = com.sydato.util.Util.getInt("guideId", getArguments());
            // The global guide is reused only when its id matches; otherwise the guide is loaded
            // by guideId.
            if (GlobalsUtil.GUIDE == null || (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE_ID != guideId)) {
                guide = (new GuideParams(guideId)).getGuide();
            } else {
                guide = GlobalsUtil.GUIDE;
            }


            details = getString(R.string.DETAILS);
            sessionId = Util.getLong(getArguments(), "id");

            isAdhoc = getArguments() != null && getArguments().getBoolean(AD_HOC, false);
            // With the type key missing, the default never equals TYPE_MEETING, so the event is
            // treated as not a meeting.
            isMeeting = getArguments() != null && getArguments().getString(TYPE, "missingValue").equals(TYPE_MEETING);

            detailsContext = SessionDetailsFragment.getSessionDetailsContext(observableActivity, 1, guideId, sessionId, isMeeting);

            // With no details, the activity is finished and the bare view returned, and the pager,
            // toolbar and app bar are left unset.
            if (detailsContext == null) {
                observableActivity.finish();
                return contentView;
            }

            videoLink = VideoUtil.getVideoLink(detailsContext);

            sessionName = detailsContext != null ? detailsContext.getTitle() : "";

            viewPager = (ComponentViewPager) contentView.findViewById(R.id.eventViewPager);
            // Built while isAttendanceManager is still false; onPermissionChanged rebuilds it if
            // the role is granted.
            pagerAdapter = new EventDetailsPagerAdapter(
                    getChildFragmentManager(),
                    getContext(),
                    guideId,
                    sessionId,
                    ScheduleUtil.isLimitedEvent(detailsContext.session),
                    isAdhoc,
                    isMeeting,
                    shouldShowDiscussion(),
                    isAttendanceManager
            );
            viewPager.setAdapter(pagerAdapter);

            tabLayout = (TabLayout) contentView.findViewById(R.id.eventTabLayout);
            tabLayout.setupWithViewPager(viewPager);
            // Title updates are posted to the toolbar. A page's title replaces the toolbar title
            // only when there is no cover image and the bar is expanded; when collapsed, the
            // session name from onCollapsed stays.
            tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
                @Override
                public void onPageSelected(int position) {
                    if (toolbar != null) {
                        toolbar.post(() -> {
                            if (!shouldShowCoverImage() && !appBarIsCollapsed) {
                                toolbar.setTitle(pagerAdapter.getPageTitle(position));
                            }});
                    }
                }
            };

            viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
            eventImage = (ImageView) contentView.findViewById(R.id.eventImage);
            eventVideoHeaderView = (EventVideoHeaderView) contentView.findViewById(R.id.eventVideoHeaderView);
            eventName = (TextView) contentView.findViewById(R.id.eventName);
            eventName.setText(detailsContext.getTitle());

            /* * * ActionBar (Toolbar) * * */
            toolbar = (Toolbar) contentView.findViewById(R.id.eventToolbar);
            if (toolbar != null) {
                toolbar.setNavigationContentDescription(R.string.BACK);
                toolbarOriginalBackground = toolbar.getBackground();
                // Without a cover image the toolbar is painted the navbar color. With one, it
                // keeps its original background and loses elevation so the image shows through.
                if (!shouldShowCoverImage()) {
                    toolbar.setBackgroundColor(navbarBgd);
                } else {
                    ViewCompat.setElevation(toolbar, 0f);
                }
                toolbar.setTitle(sessionName);
            }
            observableActivity.setSupportActionBar(toolbar);

            if(observableActivity.getSupportActionBar() != null) {
                // With a cover image the action bar title is hidden, because the collapsing layout
                // draws the title instead (see setTitleEnabled below).
                observableActivity.getSupportActionBar().setDisplayShowTitleEnabled(!shouldShowCoverImage());
                observableActivity.getSupportActionBar().setHomeButtonEnabled(true);
            }

            if (shouldShowCoverImage()) {
                // The cover overlay is shown as a placeholder until the image file has loaded.
                Picasso.with(getContext())
                        .load(getCoverImage())
                        .placeholder(R.drawable.cover_overlay)
                        .into(eventImage);
            } else {
                // Without a cover image, the image container is removed. The title container is
                // set to parallax-collapse and given a top margin of one toolbar height, so it
                // starts below the toolbar.
                contentView.findViewById(R.id.eventImageContainer).setVisibility(View.GONE);

                /**
                 * Setting params for custom toolbar container to collapse with parallax below the toolbar
                 */
                LinearLayout customToolbarContainer = (LinearLayout) contentView.findViewById(R.id.eventImageAndTitleToolbarContainer);
                CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
                params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.toolbar_height), 0, 0);
                customToolbarContainer.setLayoutParams(params);
            }

            collapsingToolbarLayout = (CollapsingToolbarLayout) contentView.findViewById(R.id.eventDetailsCollapsingToolbar);
            collapsingToolbarLayout.setTitleEnabled(shouldShowCoverImage());
            collapsingToolbarLayout.setBackgroundColor(appBgd);
            collapsingToolbarLayout.setCollapsedTitleTextColor(navbarTextMain);

            appBarLayout = (AppBarLayout) contentView.findViewById(R.id.eventAppBar);
            // The returned listener is kept so that onDestroy can detach it.
            onOffsetChangedListener = ActionBarUtil.addAppBarLayoutListener(appBarLayout, appBarLayoutListener);

            // setInitialPage needs the toolbar and the page listener, and refreshTabs needs the
            // adapter, so both follow the setup above. The page view is tracked once per built
            // view.
            setInitialPage();
            refreshTabs();
            trackPageView();

            if (shouldShowVideoHeader()) {
                setupVideoHeader();
            } else {
                eventVideoHeaderView.setVisibility(View.GONE);
            }

        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        ActionBarUtil.removeAppBarLayoutListener(appBarLayout, onOffsetChangedListener);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateToolbarUserViewEvent event) {
        // Reapplies the current tint, so a refreshed avatar item gets the same color as the other
        // icons.
        tintToolbarIcons(appBarIsCollapsed);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            observableActivity.finish();
            return true;
        }

        if (id == R.id.add_new_note) {
            // Opens the note editor for this session; guideId is narrowed to int for the call.
            EditDetailsNoteActivity.start(observableActivity, 1, String.valueOf(sessionId), (int) guideId);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Clears the global current session set in onResume, and detaches the bus and the
        // permission listener attached there.
        GlobalsUtil.CURRENT_SESSION_ID = -1;
        EventBus.getDefault().unregister(this);
        PermissionManager.getInstance().removePermissionListener(this);

        super.onPause();
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean isPermissionGranted) {
        // Only the attendee-verification permission is handled, and only when the granted state
        // actually changes, so a repeated report of the same value does nothing.
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && isPermissionGranted != isAttendanceManager) {
            isAttendanceManager = isPermissionGranted;

            // Rebuilds the pager and tab strip so the tools page appears or disappears with the
            // role.
            refreshPagerAdapter();
            refreshTabs();

            if (isAttendanceManager) {
                // On a grant, the role-granted screen is shown only if shouldShow allows it; on a
                // revoke, a dialog is always shown.
                if (AttendanceManagerRoleGrantedActivity.shouldShow(requireContext(), guide, GlobalsUtil.CURRENT_USER)) {
                    AttendanceManagerRoleGrantedActivity.start(requireContext(), guide, GlobalsUtil.CURRENT_USER);
                }
            } else {
                new GuidePermissionRevokedDialogBuilder(requireActivity(), guide, () -> null).show();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Retints every time the menu is prepared, because newly created items start untinted.
        tintToolbarIcons(appBarIsCollapsed);
    }

    @Override
    public void onResume() {
        // Publishes this session as the current one in GlobalsUtil for as long as the fragment is
        // resumed.
        GlobalsUtil.CURRENT_SESSION_ID = sessionId;
        // onStart has usually registered already, so registration here happens only when it is
        // missing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Permission updates need the guide's product identifier, so no listener is added when the
        // guide failed to load.
        if (guide != null) {
            PermissionManager.getInstance().addPermissionListener(this, guide.getProductIdentifier(), GBPermission.GUIDE_VERIFY_ATTENDEE);
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        // Rebuilds the adapter so its constructor inputs, such as shouldShowDiscussion and the
        // limited-event flag, are evaluated again.
        refreshPagerAdapter();
        refreshTabs();
    }

    private ActionBarUtil.AppBarLayoutListener appBarLayoutListener = new ActionBarUtil.AppBarLayoutListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i, AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
            // The offset i runs from 0 when expanded down to minus the total scroll range when
            // collapsed. So totalScrollRange + i shrinks as the bar collapses: with a range of
            // 300, an offset of -100 gives a margin of 200, and full collapse gives 0.
            View eventDetailsFooterButton = contentView.findViewById(R.id.eventDetailsFooterButton);
            if (eventDetailsFooterButton != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) eventDetailsFooterButton.getLayoutParams();
                params.bottomMargin = appBarLayout.getTotalScrollRange() + i;
                eventDetailsFooterButton.setLayoutParams(params);
                eventDetailsFooterButton.requestLayout();
            }

            // Gets the same offset-based bottom margin as the standard footer button.
            View limitedEventDetailsFooterButton = contentView.findViewById(R.id.limitedEventDetailsFooterButton);
            if (limitedEventDetailsFooterButton != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) limitedEventDetailsFooterButton.getLayoutParams();
                params.bottomMargin = appBarLayout.getTotalScrollRange() + i;
                limitedEventDetailsFooterButton.setLayoutParams(params);
                limitedEventDetailsFooterButton.requestLayout();
            }

            // Gets the same offset-based bottom margin as the other footer views.
            View viewMeetingFooterAction = contentView.findViewById(R.id.viewMeetingFooterAction);
            if (viewMeetingFooterAction != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewMeetingFooterAction.getLayoutParams();
                params.bottomMargin = appBarLayout.getTotalScrollRange() + i;
                viewMeetingFooterAction.setLayoutParams(params);
                viewMeetingFooterAction.requestLayout();
            }

            View createPostFabButton = contentView.findViewById(R.id.createPostFabButton);
            if (createPostFabButton != null) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) createPostFabButton.getLayoutParams();
                // The floating post button keeps an extra 16dp gap above the moving margin.
                params.bottomMargin = appBarLayout.getTotalScrollRange() + i + DimensionUtil.dpToPx(getContext(), 16f);
                createPostFabButton.setLayoutParams(params);
                createPostFabButton.requestLayout();
            }
        }

        // The collapsing title and the toolbar show the session name. With a cover image, the
        // toolbar fades from transparent to the navbar color; the flag must be set first because
        // the animation reads it.
        @Override
        public void onCollapsed(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
            appBarIsCollapsed = true;

            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setTitle(sessionName);

                if (shouldShowCoverImage()) {
                    toolbar.setBackground(toolbarOriginalBackground);
                    animateToolbarBgdColor();
                } else {
                    toolbar.setBackground(toolbarOriginalBackground);
                    toolbar.setTitle(sessionName);
                }

                // The bar gains a low elevation only when fully collapsed; onExpandStarted and
                // onExpanded set it back to 0.
                ViewCompat.setElevation(appBarLayout, getContext().getResources().getDimension(R.dimen.action_bar_elevation_material_low));
                tintToolbarIcons(appBarIsCollapsed);
            }
        }

        @Override
        public void onExpandStarted(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
            if (collapsingToolbarLayout != null) {
                // Clears the collapsing title as soon as expanding begins, so it doesn't overlap
                // the cover image.
                collapsingToolbarLayout.setTitle("");
            }

            ViewCompat.setElevation(appBarLayout, 0f);
        }

        // With a cover image the toolbar fades from the navbar color back to transparent; without
        // one, the toolbar title becomes the Details string.
        @Override
        public void onExpanded(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
            appBarIsCollapsed = false;

            if (collapsingToolbarLayout != null) {
                ViewCompat.setElevation(appBarLayout, 0f);

                if (shouldShowCoverImage()) {
                    toolbar.setBackground(toolbarOriginalBackground);
                    animateToolbarBgdColor();
                } else {
                    toolbar.setTitle(details);
                }

                tintToolbarIcons(appBarIsCollapsed);
            }
        }

        @Override
        public void onCollapseStarted(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {

        }

        // The direction comes from appBarIsCollapsed: collapsed animates from transparent to
        // navbarBgd, expanded from navbarBgd to transparent. Each animated value is written
        // straight onto the toolbar background.
        private void animateToolbarBgdColor() {
            int startAlphaColor = getResources().getColor(R.color.transparent);
            int endAlphaColor = startAlphaColor;

            if (appBarIsCollapsed) {
                endAlphaColor = navbarBgd;
            } else {
                startAlphaColor = navbarBgd;
            }

            ValueAnimator valueAnimator = AnimatorUtil.createColorAnimator(300, 0, false, startAlphaColor, endAlphaColor);
            valueAnimator.addUpdateListener(animation -> {
                toolbar.setBackgroundColor((Integer) animation.getAnimatedValue());
            });

            valueAnimator.start();
        }
    };
}
