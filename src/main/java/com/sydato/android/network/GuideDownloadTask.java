/*
 * Downloads one guide's bundle for a given space as a zip into the guide's bundle directory, then
 * unpacks it and announces the result. The DownloadTask hooks divide the work: beforeDownload
 * prepares the directory, links the guide to the space and posts GuideSaveStarted, and the
 * progress and size callbacks post events keyed by product identifier. afterDownload unzips,
 * builds the Guide, records its open date, tracks a completed download and posts
 * GuideSaveComplete. cleanUp posts GuideSaveFailed, removes the guide's space relation and tracks
 * an incomplete download.
 */
package com.sydato.android.network;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.util.LocationTracker;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.Settings;
import com.sydato.rxdownloader.DownloadTask;
import com.sydato.util.Zip;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GuideDownloadTask extends DownloadTask {
    private Context context;
    private HomeGuide guide;
    private GuideToSpaceRelationWrapper wrapper;
    private String spaceUid;
    private DownloadExtras extras;

    /**
     * May be null, in which case the distance property is left off the analytics event.
     */
    @Nullable
    private LocationTracker tracker;

    public GuideDownloadTask(
            Context context,
            HomeGuide guide,
            DownloadExtras extras,
            String spaceUid,
            LocationTracker tracker) {

        // The URL and output file are computed by static helpers because they must be passed to
        // super before any field is set.
        super(createUrl(context, guide, spaceUid), createOutFile(context, guide));

        this.guide = guide;
        this.extras = extras;
        this.context = context.getApplicationContext();
        this.spaceUid = spaceUid;
        this.tracker = tracker;

        wrapper = new GuideToSpaceRelationWrapper(context);
    }

    /**
     * Builds the GuideDownload event from guide and extras properties and adds the optional UTM,
     * distance, organization, category and method type properties. For preview guides it also
     * builds and sends a PreviewGuideDownload event.
     */
    private void createDownloadEvent(boolean didComplete) {
        // Preview guides are recognised by a _preview substring in the product identifier and get
        // a second, smaller PreviewGuideDownload event.
        boolean isPreviewGuide = this.guide.getProductIdentifier().contains("_preview");

        TrackerEvent testDownloadEvent = new TrackerEventBuilder()
                .setEvent("GuideDownload")
                .addProperty("guide_id", guide.getId())
                .addProperty("download_method", extras.getDownloadMethod())
                .addProperty("detail_view_presented", Boolean.TRUE)
                .addProperty("did_complete", didComplete)
                .addProperty("gating_method", extras.getGatingMethod())
                .addProperty("invite_only", guide.isInviteOnly())
                .addProperty("login_required", guide.isLoginRequired())
                .build();

        // Each UTM parameter name is copied along with its value from the UTM URI's query string.
        if (extras.hasUtmInfo()) {
            for (String param : extras.getUtmParameters()) {
                testDownloadEvent.addProperty(param, extras.getUtmUri().getQueryParameter(param));
            }
        }

        // Add distance from guide value
        LatLng lastLocation = null;
        if (tracker != null && tracker.getLastKnownLocation() != null) {
            lastLocation = new LatLng(tracker.getLastKnownLocation().getLatitude(),
                    tracker.getLastKnownLocation().getLongitude());;
        }

        if (lastLocation != null && guide.getVenue() != null) {
            LatLng guideLocation = new LatLng(guide.getVenue().getLatitude(), guide.getVenue().getLongitude());
            float[] distance = new float[1];
            // distanceBetween writes the distance in meters between the last known location and
            // the venue into distance[0].
            Location.distanceBetween(lastLocation.latitude, lastLocation.longitude, guideLocation.latitude, guideLocation.longitude, distance);
            testDownloadEvent.addProperty("distance_from_guide", distance[0]);
        }

        TrackerEvent previewDownloadEvent = null;
        if (isPreviewGuide) {
            previewDownloadEvent = new TrackerEventBuilder()
                    .setEvent("PreviewGuideDownload")
                    .addProperty("download_method", extras.getDownloadMethod())
                    .addProperty("guide_id", guide.getId())
                    .addProperty("did_complete", didComplete)
                    .build();
        }

        // The organization id is added only for a positive owner id, and to both events when the
        // guide is a preview.
        if (guide.getOwnerId() > 0) {
            testDownloadEvent.addProperty("organization_id", guide.getOwnerId());
            if (isPreviewGuide) {
                previewDownloadEvent.addProperty("organization_id", guide.getOwnerId());
            }
        }
        if (!TextUtils.isEmpty(extras.getCategoryName())) {
            testDownloadEvent.addProperty("category_name", extras.getCategoryName());
        }
        if (!TextUtils.isEmpty(extras.getMethodType())) {
            testDownloadEvent.addProperty("method_type", extras.getMethodType());
        }

        // Completed downloads are queued under the guide's product identifier, with the preview
        // event queued under that identifier plus _preview. Failed downloads are tracked at once.
        if (didComplete) {
            AnalyticsTrackerUtil.enqueueTrackingEvent(guide.getProductIdentifier(), testDownloadEvent);
            if (isPreviewGuide) {
                AnalyticsTrackerUtil.enqueueTrackingEvent(guide.getProductIdentifier() + "_preview", previewDownloadEvent);
            }
        } else {
            AnalyticsTrackerUtil.trackEvent(testDownloadEvent);
            if (isPreviewGuide) {
                AnalyticsTrackerUtil.trackEvent(previewDownloadEvent);
            }
        }
    }

    private static File createOutFile(Context context, HomeGuide guide) {
        File bundleDir = GuideBundle.getGuideBundleRootDirectory(guide.getProductIdentifier(), context);
        File zipFile = new File(bundleDir, "bundle.zip");
        // Logs a non-fatal crash report when the identifier is null or not 40 characters long, but
        // still returns the zip file.
        if (guide.getProductIdentifier() == "0" || guide.getProductIdentifier() == null || guide.getProductIdentifier().length() != 40) {
            CrashLogger.setString("DATABASE_EX", "Created guide directory for guide " + guide.getName() + "with invalid product identifier " + guide.getProductIdentifier() + " at " + zipFile.getAbsolutePath());
            CrashLogger.logException(new IOException("Invalid Directory Name"));
        }
        return zipFile;
    }

    private static String createUrl(Context context, HomeGuide guide, String spaceUid) {
        // With host H, identifier abc and space s1, this yields
        // H/service/v5/guides/abc/bundle/?space_uid=s1.
        return String.format("%s/service/v5/guides/%s/bundle/?space_uid=%s",
                Settings.getAPIHost(context),
                guide.getProductIdentifier(),
                spaceUid);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(ApiUtils.getHeaders());
        // Secure headers are added last, so they replace any plain header with the same name.
        headers.putAll(ApiUtils.getSecureHeaders());
        return headers;
    }

    @Override
    public void afterDownload() throws IOException {
        super.afterDownload();

        // The bundle is unpacked before GuideBundle and GuideSummary are created for the same
        // product identifier.
        unzip();

        GuideBundle guideBundle = GuideBundleFactory.get(guide.getProductIdentifier(), context);
        GuideSummary guideSummary = new GuideSummary(guide.getProductIdentifier(), context, EventAlertAlarm.class);
        Guide myGuide = new Guide(guideBundle, guideSummary, BaseGuidebookApplication.INSTANCE, EventAlertAlarm.class);
        GuideUtil.refreshGuideLastOpenDate(context, myGuide);

        createDownloadEvent(true);

        new GuideSaveComplete(myGuide).post();
    }

    @Override
    public void beforeDownload() throws IOException {
        super.beforeDownload();

        // mkdirs also creates any missing parent directories.
        GuideBundle.getGuideBundleRootDirectory(guide.getProductIdentifier(), context).mkdirs();

        // Adds this space to the guide's relation, creating the relation on first download, and
        // saves it.
        GuideToSpaceRelation relation = wrapper.getOrCreateRelation(guide.getProductIdentifier());
        relation.addSpace(spaceUid);
        wrapper.update(relation);

        new GuideSaveStarted(HomeGuideFactory.toGuideDetails(guide)).post();
    }

    @Override
    public void cleanUp() {
        super.cleanUp();

        new GuideSaveFailed(guide.getProductIdentifier(), guide.getId()).post();

        // Removes the whole relation for the guide, not just this space.
        wrapper.removeGuide(guide.getProductIdentifier());

        createDownloadEvent(false);
    }

    private void unzip() throws IOException {
        Zip.unzip(getOutFile().getAbsolutePath());
        // Only the extracted files remain; the zip is removed after unpacking.
        getOutFile().delete();
    }

    @Override
    public void onProgressChanged(long downloaded, long total, long bytesPerSecond) {
        // Byte counts are narrowed to int for the event.
        new GuideSaveProgress(guide.getProductIdentifier(), (int)downloaded, (int)total).post();
    }

    @Override
    public void onSizeReceived(long size) {
        new GuideSizeReceived(guide.getProductIdentifier(), size).post();
    }
}
