/*
 * Shows one guide row in the home feed and sends a tap on it to the right next step. bindObject
 * takes a HomeGuide and looks up the current space's GuideSet. If that set holds a downloading
 * copy of the guide, the row uses that copy instead. It then fills the title, icon, subtitle,
 * progress bar, checkmark and pill. While attached to a window, the view listens on the default
 * EventBus for download, deletion, access and user events and updates the same widgets.
 * presentDetailsView runs a tap through the gating checks in order. Subclasses supply updatePill.
 */
package com.sydato.android.home.feed.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.event.GuideAccessUpdatedEvent;
import com.sydato.android.attendance.ui.LoginRequiredDialogBuilder;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.DownloadGuideActivity;
import com.sydato.android.home.util.RemoveGuideDialogBuilder;
import com.sydato.android.home.view.AppUpdateRequiredDialogBuilder;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.util.GuideVersionUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideDownloading;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.home.Venue;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.component.ProgressBarCompat;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class GuideView extends FrameLayout implements Bindable<HomeGuide> {

    private TextView title;
    protected TextView subtitle;
    private ProgressBarCompat downloadProgress;
    protected HomeGuide guide;
    private GuideIconView guideIcon;

    private ImageView subtitleIcon;
    private CheckmarkView checkmarkView;
    protected GuideSet guideSet;
    /**
     * True only while the bound guide is a HomeGuideDownloading. It lets the progress handlers
     * act, and it blocks the long-press removal dialog.
     */
    protected boolean listenForDownloadStatus;
    /**
     * category, downloadMethod and methodType are set by the owner of the row. They are copied
     * into the DownloadExtras for both the invite screen and the download screen.
     */
    protected String category;
    protected String downloadMethod;
    protected String methodType;
    protected SpacesManager spacesManager;
    protected SpaceResolver spaceResolver;

    /**
     * Shared by every row. The Joda style "M-" gives a medium date with no time part.
     */
    protected static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forStyle("M-");

    public GuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        spacesManager = SpacesManager.get();
        spaceResolver = new SpaceResolver(spacesManager);
    }

    /**
     * Assumes venue and address are non-null; getSubtext only calls this after guideHasLocation
     * returns true. City "Portland" and state "OR" give "Portland, OR".
     */
    protected String getLocationString(HomeGuide guide) {
        Address address = guide.getVenue().getAddress();
        return String.format("%s, %s", address.getCity(), address.getState());
    }

    /**
     * A date wins over a location. If there is neither, the empty string makes setSubtitleText
     * hide the subtitle.
     */
    protected String getSubtext(HomeGuide guide) {
        if (guideHasDate(guide)) {
            DateTime startDate = DateUtil.builderTimeStringToDateTime(guide.getStartDate());
            return dateTimeFormatter.print(startDate);
        } else if (guideHasLocation(guide)) {
            return getLocationString(guide);
        } else {
            return "";
        }
    }

    /**
     * Uses the same date-then-location order as getSubtext, so the icon always matches the text.
     * Returning null makes setSubtitleIcon hide the icon.
     */
    protected Drawable getSubtitleIcon(HomeGuide guide) {
        if (guideHasDate(guide)) {
            return DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_calendar_12);
        } else if (guideHasLocation(guide)) {
            return DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_pin_filled_12);
        } else {
            return null;
        }
    }

    /**
     * An evergreen guide never shows a date, even when it has a start date.
     */
    protected boolean guideHasDate(HomeGuide guide) {
        return !guide.isEvergreen() && !TextUtils.isEmpty(guide.getStartDate());
    }

    /**
     * A location counts only when both city and state are non-empty; a missing venue or address
     * counts as no location.
     */
    protected boolean guideHasLocation(HomeGuide guide) {
        Venue venue = guide.getVenue();
        if (venue == null) {
            return false;
        }
        Address address = guide.getVenue().getAddress();
        return address != null && !TextUtils.isEmpty(address.getCity()) &&
                !TextUtils.isEmpty(address.getState());
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached means detached rows get no bus events. Because the
        // subscriptions are sticky, the last posted event of each type is delivered right after
        // registering.
        EventBus.getDefault().register(this);
    }

    @Override protected void onDetachedFromWindow() {
        // Unregisters before the super call, so no event arrives while the view is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void onEvent(GuideAccessUpdatedEvent event) {
        // A sticky event can arrive before bindObject has set guide, so the refresh is skipped on
        // an unbound row.
        if (guide == null) {
            return;
        }

        updatePill();
        updateCheckmark();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups must happen before bindObject, which writes to every one of these views.
        guideIcon = (GuideIconView) findViewById(R.id.guideImage);
        subtitleIcon = (ImageView) findViewById(R.id.subtitleIcon);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
        downloadProgress = (ProgressBarCompat) findViewById(R.id.downloadProgress);
        checkmarkView = (CheckmarkView) findViewById(R.id.checkmarkView);
    }

    public boolean onLongClick() {
        // Removal is offered only for a guide already in the space's set that is not downloading.
        // Returning true consumes the long press; false lets it fall through.
        if (guideSet.contains(guide.getId()) && !listenForDownloadStatus) {

            RemoveGuideDialogBuilder.showDialog(getContext(),
                    spacesManager.getCurrentSpace().getUid(), guide);
            return true;
        }
        return false;
    }

    protected void presentDetailsView() {
        final String appScheme = getContext().getString(R.string.app_scheme);
        // A guide not yet in the set goes through the checks below in order, and the first match
        // wins. A guide in the set opens only if a downloaded copy exists; otherwise the tap does
        // nothing.
        if (!guideSet.contains(guide.getId())) {
            if (GuideVersionUtil.needsAppUpgrade(getContext(), guide)) {
                new AppUpdateRequiredDialogBuilder(getContext()).show();
            } else if (guide.isInviteOnly()
                    && !GuideAccessManager.get().currentUserHasAccess(guide.getId())) {

                // An invite-only guide the current user cannot access opens the invite screen
                // instead of starting a download.
                DownloadExtras downloadExtras = new DownloadExtras.Builder()
                        .downloadMethod(downloadMethod)
                        .categoryName(category)
                        .methodType(methodType)
                        .gatingMethod("public")
                        .build();

                Intent intent = GuideInviteActivity.createIntent(getContext(), guide, downloadExtras);
                // Scales the new screen up from this row's bounds.
                Bundle bundle = ActivityOptionsCompat.makeScaleUpAnimation(this, 0, 0,
                        this.getWidth(), this.getHeight()).toBundle();
                ContextCompat.startActivity(getContext(), intent, bundle);
            } else if (guide.isLoginRequired() && GlobalsUtil.CURRENT_USER == null) {
                new LoginRequiredDialogBuilder(getContext()).show();
            } else if (spacesManager.getCurrentSpace().isGatedSsoSpace() &&
                    !spaceResolver.resolveOptimalSpace(guide).getUid().equals(spacesManager.getCurrentSpace().getUid())) {
                // Assumes the hosting context is an ObservableActivity.
                final ObservableActivity activity = (ObservableActivity) getContext();
                ActivityCompat.startActivityForResult(activity, SwitchSpaceActivity.makeIntent(getContext(), spacesManager.getDefaultSpaceUid()), SwitchSpaceActivity.SWITCH_SPACE_REQUEST_CODE, null);
                activity.activityObservable.register(new ActivityDelegate.Observer() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // The observer removes itself once the switch-space request returns. Only
                        // an OK result starts the download.
                        if (requestCode == SwitchSpaceActivity.SWITCH_SPACE_REQUEST_CODE) {
                            // Unregistering here keeps a later result with the same code from
                            // starting a second download.
                            activity.activityObservable.unregister(this);
                            if (resultCode == Activity.RESULT_OK) {
                                startDownloadGuideActivity();
                            }
                        }
                        // Hands every result on to the base observer, including this request's.
                        return super.onActivityResult(requestCode, resultCode, data);
                    }
                });
            } else {
                startDownloadGuideActivity();
            }
        } else if (guideSet.getDownloadedWithId(guide.getId()) != null) {
            // Guide is already downloaded
            final Intent intent = UriLauncher.getIntent(appScheme + "://space/" + spaceResolver.resolveOptimalSpace(guide).getUid() + "/guide/" + guide.getId(), getContext());
            Bundle bundle = ActivityOptionsCompat.makeScaleUpAnimation(this, 0, 0, getWidth(), getHeight()).toBundle();
            ContextCompat.startActivity(getContext(), intent, bundle);
        }
    }

    private void startDownloadGuideActivity() {
        // Uses the same extras as the invite path, with gatingMethod also fixed to "public".
        DownloadExtras downloadExtras = new DownloadExtras.Builder()
                .downloadMethod(downloadMethod)
                .categoryName(category)
                .methodType(methodType)
                .gatingMethod("public")
                .build();

        Intent intent = DownloadGuideActivity.Companion.makeIntent(getContext(), guide, downloadExtras);

        Bundle bundle = ActivityOptionsCompat.makeScaleUpAnimation(this, 0, 0,
                this.getWidth(), this.getHeight()).toBundle();
        ContextCompat.startActivity(getContext(), intent, bundle);
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setDownloadMethod(String downloadMethod) {
        this.downloadMethod = downloadMethod;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    protected void setSubtitleIcon(@Nullable Drawable drawable) {
        // A null drawable hides the icon, and GONE frees its space in the layout.
        if (drawable != null) {
            subtitleIcon.setImageDrawable(drawable);
            subtitleIcon.setVisibility(View.VISIBLE);
        } else {
            subtitleIcon.setVisibility(View.GONE);
        }
    }

    protected void setSubtitleText(String text) {
        subtitle.setText(text);
        // A null or empty text hides the subtitle rather than showing an empty line.
        if (text == null || text.isEmpty()) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setVisibility(View.VISIBLE);
        }
    }

    protected boolean shouldShowCheckmark() {
        // The checkmark shows only when the space's set has a finished download for this id; a
        // guide that is still downloading gets none.
        return guideSet.getDownloadedWithId(guide.getId()) != null;
    }

    /**
     * Called from bindObject and the access and user events; the subclass decides how to show the
     * pill.
     */
    protected abstract void updatePill();

    protected boolean shouldShowPill() {
        // True for an invite-only guide the user cannot access, or for any preview guide.
        return (guide.isInviteOnly() && !GuideAccessManager.get().currentUserHasAccess(guide.getId()))
                || guide.isPreview();
    }

    protected void updateCheckmark() {
        checkmarkView.setCheckmarkVisible(shouldShowCheckmark());
    }

    @Override public void bindObject(final HomeGuide guide) {
        // The set is re-read on every bind, so the row follows the current space as it is now.
        // Both click paths and the checkmark read this field.
        guideSet = GuideSet.forSpace(spacesManager.getCurrentSpace().getUid());

        // If downloading then guideSet contains an instance of
        // com.sydato.persistence.guideset.guide.GuideDownloading
        if (guideSet.get(guide.getProductIdentifier()) instanceof GuideDownloading) {
            // Swaps in the downloading copy so that progress events can update its size and
            // downloaded amount.
            this.guide = HomeGuideFactory.utilGuideToHomeGuide(guideSet.get(guide.getProductIdentifier()));
        } else {
            this.guide = guide;
        }

        // The passed guide, not this.guide, gets the current space as its only subspace when it
        // has none. The title, icon and subtitle below also come from the passed guide.
        if (guide.getSpaces() == null || guide.getSpaces().isEmpty()) {
            List list = new ArrayList<>();
            list.add(spacesManager.getCurrentSpace().toSubspace());
            guide.setSpaces(list);
        }

        // The progress bar starts indeterminate and turns determinate on the first progress event.
        listenForDownloadStatus = this.guide instanceof HomeGuideDownloading;
        downloadProgress.setVisibility(listenForDownloadStatus ? View.VISIBLE : View.GONE);
        downloadProgress.setIndeterminate(listenForDownloadStatus);

        title.setText(guide.getName());

        // A guide with no raw icon falls back to its framed icon.
        if (guide.getIconRaw() == null || guide.getIconRaw().isEmpty()) {
            guideIcon.setImageHasFrame(true);
            guideIcon.setImageSet(guide.getIcon());
        } else {
            guideIcon.setImageHasFrame(false);
            guideIcon.setImageSet(guide.getIconRaw());
        }

        setSubtitleText(getSubtext(guide));
        setSubtitleIcon(getSubtitleIcon(guide));

        updatePill();
        updateCheckmark();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final GuideSaveProgress event) {
        // Only a downloading row whose product identifier matches the event reacts.
        if (listenForDownloadStatus && guide.getProductIdentifier().equals(event.productIdentifier)) {
            HomeGuideDownloading downloadingGuide = (HomeGuideDownloading) this.guide;
            downloadingGuide.setSize(event.size);
            downloadingGuide.setDownloaded(event.downloaded);
            if (downloadProgress.isIndeterminate()) {
                downloadProgress.setIndeterminate(false);
            }

            // The downloaded value is scaled by 100 before being set, so 0.42 becomes progress 42.
            downloadProgress.setProgress((int) (downloadingGuide.getDownloaded() * 100.0F));
            updateCheckmark();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final GuideSizeReceived event) {
        if (listenForDownloadStatus && guide.getProductIdentifier().equals(event.productIdentifier)) {
            ((HomeGuideDownloading)guide).setSize(event.size);
            updateCheckmark();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final GuideSaveComplete event) {
        if (listenForDownloadStatus && guide.getProductIdentifier().equals(event.productIdentifier)) {
            // Clears the flag and hides the bar before rebinding. bindObject then works the flag
            // out again from the downloaded copy it gets.
            listenForDownloadStatus = false;
            downloadProgress.setVisibility(View.GONE);
            downloadProgress.setProgress(0);
            // Rebinds with the saved copy, so the row now shows the downloaded guide.
            bindObject(HomeGuideFactory.utilGuideToHomeGuide(guideSet.getDownloadedWithId(guide.getId())));
            updateCheckmark();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideDeleted deleted) {
        // Any deletion refreshes the checkmark, because the deleted guide may be this one.
        updateCheckmark();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        // A change of user can change invite access, so both the pill and the checkmark are
        // refreshed.
        updatePill();
        updateCheckmark();
    }
}
