/*
 * Decides what a tap on the download button does and drives the download. handleDownloadAction
 * launches the guide when both the guide and its preferred space are stored locally, cancels when
 * a download is running, and otherwise builds an RxDownloader job for whichever of the two is
 * missing. A non-null downloadSubscription is the only marker of a running download; the
 * subscribe, progress, complete and error callbacks set it, clear it and report to the view. On
 * finish the guide is linked to its space, that space is made current, the guide is opened by URI
 * (sometimes via a login screen for preview guides) and the activity is finished. bindObject must
 * run before any tap, since every path reads downloadData.
 */
package com.sydato.android.home.guide_download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.network.GuideDownloadTask;
import com.sydato.android.registration.LoginForPreviewActivity;
import com.sydato.android.spaces.SpaceDownloadGroup;
import com.sydato.android.util.LocationTracker;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.TrackedSessionManager;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rxdownloader.DownloadProgress;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.router.UriLauncher;

import org.reactivestreams.Subscription;

public class DownloadButtonPresenter implements Bindable<GuideDownloadData> {
    /**
     * Set in downloadOnSubscribe and cleared on complete, error or cancel; isDownloading reads
     * only this.
     */
    private Subscription downloadSubscription;
    private HomeGuide guide;
    private DownloadButton view;
    private ObservableActivity activity;
    private LocationTracker locationTracker;
    private GuideDownloadData downloadData;
    private GuideVenue venue;
    private SpaceResolver spaceResolver = new SpaceResolver(SpacesManager.get());

    /**
     * Preference names passed to SharedPreferencesUtil to read and write how many times a preview
     * guide was opened.
     */
    private final String PREVIEW_DISPLAY_COUNT = "preview_display_count";
    private final String PREVIEW_DISPLAY = "preview_display";

    public DownloadButtonPresenter(DownloadButton view) {
        this.view = view;
        // The view must live in a DownloadGuideActivity, otherwise this cast throws.
        this.activity = (DownloadGuideActivity) view.getContext();
        locationTracker = new LocationTracker(activity);
    }

    private boolean alreadyExists(GuideDownloadData data) {
         return spaceAlreadyExists(data) && guideAlreadyExists(data);
    }

    /**
     * Clearing the subscription makes isDownloading false again, so the next tap starts a fresh
     * download.
     */
    private void cancelDownload() {
        if (downloadSubscription != null) {
            downloadSubscription.cancel();
            downloadSubscription = null;
        }
        view.onCancel();
        view.setDownloadText(getBundleSize());
    }

    /**
     * Records that this guide, keyed by product identifier, belongs to the preferred space,
     * creating the relation if none exists and saving it through the wrapper.
     */
    private void createGuideToSpaceRelation() {
        GuideToSpaceRelationWrapper wrapper = new GuideToSpaceRelationWrapper(view.getContext());
        GuideToSpaceRelation relation = wrapper.getOrCreateRelation(guide.getProductIdentifier());
        relation.addSpace(getPreferredSpaceUid(downloadData));
        wrapper.update(relation);
    }

    private void downloadOnComplete() {
        // Cleared before launching so the button no longer counts as downloading.
        downloadSubscription = null;
        onDownloadFinished();
    }

    private void downloadOnError(Throwable throwable) {
        onDownloadError();
    }

    private void downloadOnNext(DownloadProgress downloadProgress) {
        // The bar is made indeterminate in onDownloadStarted and switched to determinate on the
        // first progress event.
        if (view.getProgressBar().isIndeterminate()) {
            view.getProgressBar().setIndeterminate(false);
        }

        view.setProgress(downloadProgress.getProgress());
    }

    private void downloadOnSubscribe(Subscription subscription) {
        // Stored first so isDownloading is already true; requesting Long.MAX_VALUE asks for
        // unbounded demand, without which the Reactive Streams source sends no progress.
        this.downloadSubscription = subscription;
        onDownloadStarted(guide.getProductIdentifier());
        subscription.request(Long.MAX_VALUE);
    }

    private int getBundleSize() {
        return guide != null ? guide.getBundleSize() : 0;
    }

    private String getLaunchString(String spaceUid, long id) {
        if (!TextUtils.isEmpty(downloadData.getLaunchUri())) {
            return downloadData.getLaunchUri();
        } else {
            return "gb://space/" + spaceUid + "/guide/" + id;
        }
    }

    /**
     * The resolver gets the preferred space from the download extras when it is non-empty, else
     * picks from the guide alone; it is called anew on each use.
     */
    private String getPreferredSpaceUid(GuideDownloadData data) {
        String preferredSpace = data.getDownloadExtras().getPreferredSpace();
        if (preferredSpace != null && !preferredSpace.isEmpty()) {
            return spaceResolver.resolveOptimalSpace(data.getGuide(), preferredSpace).getUid();
        } else {
            return spaceResolver.resolveOptimalSpace(data.getGuide()).getUid();
        }
    }

    private int getPreviewDisplayCount() {
        return SharedPreferencesUtil.getIntPreference(view.getContext(), PREVIEW_DISPLAY, PREVIEW_DISPLAY_COUNT);
    }

    private boolean guideAlreadyExists(GuideDownloadData data) {
        int id = data.getGuide().getId();

        // A guide counts as stored only when the set contains its id and holds a downloaded entry
        // for it.
        return GuideSet.get().contains(id) &&
                GuideSet.get().getDownloadedWithId(id) != null;
    }

    private boolean guideExistsInSpace(GuideDownloadData data) {
        GuideToSpaceRelationWrapper wrapper = new GuideToSpaceRelationWrapper(view.getContext());
        GuideToSpaceRelation relation = wrapper.getRelation(guide.getProductIdentifier());
        // No relation for the product means the guide is in no space.
        return (relation != null) && relation.hasSpace(getPreferredSpaceUid(data));
    }

    private void initiateDownload() {
        boolean needToDownloadGuide = !guideAlreadyExists(downloadData);
        boolean needToDownloadSpace = !spaceAlreadyExists(downloadData);
        RxDownloader.Builder builder = RxDownloader.getInstance().download();

        // Only the missing parts are queued; when both are present nothing is downloaded and the
        // guide is linked and launched at once.
        if (needToDownloadGuide) {
            builder.addTask(new GuideDownloadTask(
                    view.getContext(),
                    downloadData.getGuide(),
                    downloadData.getDownloadExtras(),
                    getPreferredSpaceUid(downloadData),
                    locationTracker)
            );
        }
        if (needToDownloadSpace) {
            builder.addGroup(new SpaceDownloadGroup(getPreferredSpaceUid(downloadData)));
        }
        if (!needToDownloadGuide && !needToDownloadSpace) {
            createGuideToSpaceRelation();
            onDownloadFinished();
        } else {
            builder.build()
                    .subscribe(this::downloadOnNext,
                            this::downloadOnError,
                            this::downloadOnComplete,
                            this::downloadOnSubscribe);
        }
    }

    private boolean isPreviewGuide() {
        return guide.getProductIdentifier().contains("preview");
    }

    private void launchGuide() {
        // Switches the current space to the preferred one so the launched guide opens inside it.
        if (!SpacesManager.get().getCurrentSpace().getUid().equals(getPreferredSpaceUid(downloadData))) {
            SpacesManager.get().setCurrentSpace(getPreferredSpaceUid(downloadData));
        }

        if (!guideExistsInSpace(downloadData)) {
            createGuideToSpaceRelation();
        }

        // Both branches finish the activity, so the download screen closes once a guide is opened.
        if (shouldDisplayLoginPreviewScreen()) {
            LoginForPreviewActivity.start(activity, downloadData.getGuide().getId(), getLaunchString(getPreferredSpaceUid(downloadData), downloadData.getGuide().getId()));

            activity.finish();
        } else {
            Intent intent = UriLauncher.getIntent(getLaunchString(getPreferredSpaceUid(downloadData), downloadData.getGuide().getId()), view.getContext());

            // The new screen slides in from the bottom while this one holds still.
            Bundle intentTransition = ActivityOptionsCompat.makeCustomAnimation(
                    view.getContext(),
                    R.anim.slide_in_from_bottom,
                    R.anim.hold).toBundle();

            ContextCompat.startActivity(activity, intent, intentTransition);

            activity.finish();
        }
    }

    private void onDownloadError() {
        downloadSubscription = null;
        view.onError();
        view.setDownloadText(getBundleSize());
    }

    private void onDownloadFinished() {
        // A finishing activity is not asked to launch anything, e.g. when the user left during the
        // download.
        if (!activity.isFinishing()) {
            launchGuide();
        }
    }

    private void onDownloadStarted(String productId) {
        // Indeterminate until the first progress event gives a real fraction.
        view.getProgressBar().setIndeterminate(true);

        TrackedSessionManager manager = (TrackedSessionManager) GuideSessionManager.getInstance(null);
        manager.startSession(productId);
    }

    private boolean shouldAlwaysDisplayLoginPreviewScreen() {
        return false;
    }

    private boolean shouldDisplayLoginPreviewScreen() {

        // The count is read before it is bumped, so the check below sees the value left by earlier
        // launches.
        int displayCount = getPreviewDisplayCount();

        // Every launch of a preview guide increments the stored count, whether or not a user is
        // logged in.
        if(isPreviewGuide()) {
            storeDownloadPreviewGuideCount();
        }

        if(isPreviewGuide()&& GlobalsUtil.CURRENT_USER == null) {

            // With no current user, a preview guide shows the login screen when the earlier count
            // was 0 or 2: the first launch (0) and the third (2) show it, while the second (1) and
            // any from the fourth on do not.
            if(displayCount == 0 ||
                    displayCount == 2 ||
                    shouldAlwaysDisplayLoginPreviewScreen()) {

                return true;
            }

        }

        return false;
    }

    private boolean spaceAlreadyExists(GuideDownloadData data) {
        return SpacesManager.get().spaceExists(getPreferredSpaceUid(data));
    }

    private void storeDownloadPreviewGuideCount() {
        int count = getPreviewDisplayCount();
        SharedPreferencesUtil.setPreference(view.getContext(), PREVIEW_DISPLAY, PREVIEW_DISPLAY_COUNT, count + 1, SharedPreferencesUtil.PREF_TYPE.INT);
    }

    public void handleDownloadAction() {
        // Order matters: stored content launches even if a download is running, and a running
        // download is cancelled rather than started again.
        if (alreadyExists(downloadData)) {
            launchGuide();
        } else if (isDownloading()) {
            cancelDownload();
        } else {
            initiateDownload();
        }
    }

    public boolean isDownloading() {
        return downloadSubscription != null;
    }

    public void setVenue(GuideVenue venue) {
        this.venue = venue;
    }

    @Override
    public void bindObject(GuideDownloadData data) {
        downloadData = data;
        guide = data.getGuide();

        // Both guide and space stored gives the view guide label; otherwise the download label
        // with the guide's bundle size, which is 0 when no guide is bound.
        if (alreadyExists(data)) {
            view.setDownloadedText();
        } else {
            view.setDownloadText(getBundleSize());
        }
    }
}
