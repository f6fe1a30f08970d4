package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.R;
import com.sydato.android.app.activity.PasswordSplashActivity;
import com.sydato.android.attendance.activity.AppInviteActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.buildType.StandaloneBuild;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.StringUtil;
import com.sydato.util.router.UriLauncher;

/**
 * Base for launchers that open a single guide. It validates the uri, then routes to the guide, an
 * invite screen or a guide-details fetch, depending on download and access state.
 */
public abstract class GuideUriLauncher extends InternalUriLauncher<GuideUri> {

    private final GuideUriParser parser;
    private final GuideAccessManager accessManager = GuideAccessManager.get();

    /**
     * Parsed during validation and reused by parseLaunchObject, so the uri is parsed only once
     * when validation has run.
     */
    private GuideUri uri;

    protected GuideUriLauncher(Context context, String uri) {
        super(uri);
        this.parser = new GuideUriParser(context);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        // The scheme check runs before parsing, so a bad scheme fails before the parser sees it.
        super.validateInternal(uriString, context);
        this.uri = parseUri(uriString);

        // A standalone build may open only its own guide.
        if(Build.isStandalone(context)) {
            validateStandalone(uri, context);
        }

        // Every guide uri must carry a guide id. Subclass checks in validateUri run last, on a uri
        // already known to have one.
        assertValidGuideId(uri);
        validateUri(uri);
    }

    @Override
    protected final Intent getBaseIntent(GuideUri uri, Context context) {
        int guideId = uri.guideId;
        String spaceUid = uri.spaceUid;

        // With password splash enabled, every guide uri goes to the splash screen with the
        // original uri string. This happens before any download or access check.
        if(StandaloneBuild.isPasswordSplashEnabled(context)){
            return PasswordSplashActivity.makeIntent(context, guideId, getUriString());
        }

        if(isGuideDownloaded(uri)) {
            Guide guide = getGuide(uri);
            // Only invite-only guides that are not previews need an access check. Any other
            // downloaded guide opens directly.
            if(guide.getInviteOnly() && !guide.getIsPreview()) {
                if(accessManager.currentUserHasAccess(guideId)) {
                    return getBaseIntentGuideExists(uri, context);
                }

                return getBaseIntentGuideExistsAccessDenied(uri, context);
            }
            return getBaseIntentGuideExists(uri, context);
        }

        // A guide that is not downloaded goes to the details fetch screen, with the original uri
        // string passed along.
        return FetchGuideDetailsActivity.Companion.makeIntent(context, guideId, spaceUid, getUriString());
    }

    @Override
    protected GuideUri parseLaunchObject(String uriString, Context context) {
        // Reuses the uri parsed during validation. Without validation it parses here, and a
        // failure surfaces as GBUriParser.ParseException rather than ValidationException.
        return this.uri == null ? parser.parse(uriString) : uri;
    }

    /**
     * Return an intent that launches the view when a user has permission to view this guide.
     * @param uri The parse uri.
     * @param context A context.
     * @return A intent.
     */
    protected abstract Intent getBaseIntentGuideExists(GuideUri uri, Context context);

    /**
     * Called to validate the uri.
     * @param uri is the parsed uri
     */
    protected abstract void validateUri(GuideUri uri);

    /**
     * Return true if the guide has been downloaded.
     */
    protected boolean isGuideDownloaded(GuideUri uri) {
        int guideId = uri.guideId;
        String spaceUid = uri.spaceUid;
        Guide guide;
        // A null space uid looks in the default guide set. Otherwise the lookup is in that space's
        // set.
        if(spaceUid == null) {
            guide = GuideSet.get().getDownloadedWithId(guideId);
        } else {
            guide = GuideSet.forSpace(spaceUid).getDownloadedWithId(guideId);
        }
        return guide != null;
    }

    /**
     * Same lookup as isGuideDownloaded. It returns null for a guide that is not downloaded, so
     * check isGuideDownloaded first.
     */
    protected Guide getGuide(GuideUri uri) {
        int guideId = uri.guideId;
        String spaceUid = uri.spaceUid;
        if(spaceUid == null) {
            return GuideSet.get().getDownloadedWithId(guideId);
        } else {
            return GuideSet.forSpace(spaceUid).getDownloadedWithId(guideId);
        }
    }

    private GuideUri parseUri(String uriString) {
        try {
            return parser.parse(uriString);
        } catch (GBUriParser.ParseException e) {
            // Parse failures become ValidationException, so the uri is rejected like any other
            // invalid input.
            throw new ValidationException(e);
        }
    }

    private static void validateStandalone(GuideUri uri, Context context) {
        // A uri without a guide id passes here and is rejected later by assertValidGuideId.
        if(uri.hasGuideId() &&
                uri.guideId != context.getResources().getInteger(R.integer.standalone_guide_id)) {
            throw new ValidationException("Standalone cannot launch uri to different guide.");
        }
    }

    private Intent getBaseIntentGuideExistsAccessDenied(GuideUri uri, Context context) {
        // Standalone builds show the app invite. Other builds show the invite for this guide.
        if(Build.isStandalone(context)) {
            return getAppInviteIntent(context);
        } else {
            return getGuideInviteIntent(uri, context);
        }
    }

    /**
     * Returns an intent to the app invite activity.
     * @param context A context.
     * @return An intent.
     */
    private Intent getAppInviteIntent(Context context) {
        return AppInviteActivity.createIntent(context);
    }

    /**
     * Returns an intent to the guide invite activity.
     * @param uri The parsed uri.
     * @param context A context.
     * @return An intent.
     */
    private Intent getGuideInviteIntent(GuideUri uri, Context context) {
        // These extras record a link download with public gating. The space and launch uri go with
        // them to whichever screen opens.
        DownloadExtras downloadExtras = new DownloadExtras.Builder()
                .downloadMethod("link")
                .gatingMethod("public")
                .preferredSpace(uri.spaceUid)
                .launchUri(uri.guideUri)
                .build();

        // If we know the guide's space, and it's the current space we're in, 
        // we can immediately launch the guide invite activity. If not, we just
        // have that intent hand-off to an activity that will fetch guide details
        // and handle invite workflows if necessary

        boolean needsSpaceInfo = StringUtil.isEmpty(uri.spaceUid) ||
                !uri.spaceUid.equals(SpacesManager.get().getCurrentSpace().getUid());
        if (needsSpaceInfo) {
            return FetchGuideDetailsActivity.Companion.makeIntent(context, uri.guideId, downloadExtras);
        } else {
            // This branch runs only when the uri's space is the current one, so the guide is
            // looked up in that space's set.
            return GuideInviteActivity.createIntent(
                    context,
                    HomeGuideFactory.utilGuideToHomeGuide(GuideSet.forSpace(uri.spaceUid).getDownloadedWithId(uri.guideId)),
                    downloadExtras);
        }
    }

    /**
     * A guide uri must have a guideId. Usually for guide launching activities that will
     * download the guide data if it has not already been downloaded.
     * @param uri The parsed uri.
     */
    private static void assertValidGuideId(GuideUri uri) {
        if(!uri.hasGuideId()) {
            throw new ValidationException("No valid guide id found.");
        }
    }

}
