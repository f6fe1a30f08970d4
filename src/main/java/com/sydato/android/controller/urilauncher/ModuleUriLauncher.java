package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.ExternalAppActivity;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.ScannerActivity;
import com.sydato.android.app.activity.TodoActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.feature.inbox.view.InboxActivity;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.util.router.FragmentResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a guide, or one of its modules, from "gb://guide/{guide id}[/{module}/?...]" (also under
 * "gb://space/{space uid}/"). The module names the screen (see the registry below); the link's
 * query parameters go to that screen as string extras, with the guide and the link itself.
 */
public class ModuleUriLauncher extends GuideUriLauncher {

    /** The screen of a guide link without a module: the guide with its menu. */
    private static final String GUIDE_ACTIVITY = "com.sydato.android.app.activity.guide.container.ContainerActivity";

    private static final String MODULE_POI = "poi";
    private static final String MODULE_GOOGLE_MAPS = "gmaps";
    private static final String PARAM_ID = "id";

    /** Module name to the factory of its screen's intent. */
    private static final Map<String, IdIntentFactory> MODULES = new HashMap<>();

    static {
        MODULES.put("web", new NewIntentFactory(WebActivity.class));
        MODULES.put("inbox", new NewIntentFactory(InboxActivity.class));
        MODULES.put("attendees", new NewIntentFactory(AttendeesActivity.class));
        MODULES.put("external-app", new NewIntentFactory(ExternalAppActivity.class));
        MODULES.put("scanner", new NewIntentFactory(ScannerActivity.class));
        MODULES.put("todo", new ProductIdentifierIntentFactory(TodoActivity.class));
        MODULES.put("rss", new ProductIdentifierIntentFactory(RssActivity.class));
        // Screens of other parts of the app, started by class name.
        MODULES.put("schedule", new ByName("com.sydato.android.schedule.ScheduleActivity"));
        MODULES.put("event", new ByName("com.sydato.android.schedule.details.EventDetailsActivity"));
        MODULES.put("album", new ByName("com.sydato.android.feature.photos.album.AlbumActivity"));
        MODULES.put("map", new ByName("com.sydato.android.app.activity.MapActivity"));
        MODULES.put("notes", new ByName("com.sydato.android.app.activity.NotesActivity"));
        MODULES.put("tour", new ByName("com.sydato.android.app.activity.tour.TourActivity"));
        MODULES.put("feed", new ByName("com.sydato.android.app.activity.FeedActivity"));
        MODULES.put("leaderboard", new ByName("com.sydato.android.leaderboard.LeaderboardActivity"));
        MODULES.put("admin", new ByName("com.sydato.android.admin.AdminActivity"));
        MODULES.put("survey", new ByName("com.sydato.survey.SurveyActivity"));
        MODULES.put("menu-item-cards", new ByName("com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity"));
        MODULES.put("attendee-badge", new ByName("com.sydato.android.identity.IdentityActivity"));
        MODULES.put("attendance-verification", new ByName("com.sydato.android.session_verification.AttendanceVerificationActivity"));
        MODULES.put("attendance-record", new ByName("com.sydato.android.session_verification.AttendanceRecordActivity"));
        MODULES.put("verify-attendance", new ByName("com.sydato.android.session_verification.EmailVerificationActivity"));
    }

    /** A POI link with an id opens that POI; without one, the list of POIs (e.g. of a category). */
    private static final IdIntentFactory POI = new ByName("com.sydato.android.app.activity.guide.details.poi.PoiActivity");
    private static final IdIntentFactory POIS = new ByName("com.sydato.android.app.activity.PoisActivity");
    private static final IdIntentFactory GOOGLE_MAPS = new NewIntentFactory(GoogleMapsActivity.class);
    private static final IdIntentFactory GOOGLE_MAPS_WEB = new GmapsFactoryWeb();
    private static final IdIntentFactory GUIDE = new ByName(GUIDE_ACTIVITY);

    public ModuleUriLauncher(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected void validateUri(GuideUri uri) {
        String module = uri.module;
        if (module != null && !MODULE_POI.equals(module) && !MODULE_GOOGLE_MAPS.equals(module)
                && !MODULES.containsKey(module)) {
            throw new ValidationException("Unknown module '" + module + "' in " + uri.guideUri);
        }
    }

    @Override
    protected Intent getBaseIntentGuideExists(GuideUri uri, Context context) {
        Intent intent = getFactory(uri, context).createBaseIntent(uri, context);
        intent.putExtra(FragmentResolver.EXTRA_GB_URI, uri.guideUri);
        return intent;
    }

    private static IdIntentFactory getFactory(GuideUri uri, Context context) {
        String module = uri.module;
        if (module == null) {
            return GUIDE;
        }
        if (MODULE_POI.equals(module)) {
            Uri parsed = Uri.parse(uri.guideUri);
            return parsed.getQueryParameter(PARAM_ID) != null ? POI : POIS;
        }
        if (MODULE_GOOGLE_MAPS.equals(module)) {
            // Builds that do not use Google Maps show the guide's venue on the web map instead.
            return Build.isUseGoogleMaps(context) ? GOOGLE_MAPS : GOOGLE_MAPS_WEB;
        }
        return MODULES.get(module);
    }

    /**
     * A screen named by class, for screens this layer does not compile against; it gets the same
     * extras as {@link NewIntentFactory} gives.
     */
    private static class ByName extends NewIntentFactory {

        private final String className;

        ByName(String className) {
            super(Activity.class);
            this.className = className;
        }

        @Override
        public Intent createBaseIntent(GuideUri uri, Context context) {
            Intent intent = super.createBaseIntent(uri, context);
            intent.setClassName(context, className);
            return intent;
        }
    }
}
