/*
 * Removes a downloaded guide's link to one space, and deletes the guide's local data only when
 * that space was its last link. onPreExecute cancels the guide's event alerts, execute decides
 * whether the files go and clears them, and onPostExecute updates the space relation and announces
 * the deletion. The shouldDeleteFiles field carries execute's decision into onPostExecute, so that
 * hook must run after execute. Attendee data for the guide is cleared whenever a user is logged
 * in, whether or not files are deleted.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;

import java.util.List;

public class DeleteGuide extends Task {
    private final String productIdentifier;
    private final int guideId;
    private final String spaceUid;
    private final GuideToSpaceRelationWrapper daoWrapper;
    /**
     * Stays true when no space relation exists, so a guide with no relation has its files deleted.
     */
    private boolean shouldDeleteFiles = true;
    private final Context context;

    public DeleteGuide(String productIdentifier, int guideId, String spaceUid, Context context) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        this.context = context.getApplicationContext();
        this.spaceUid = spaceUid;

        daoWrapper = new GuideToSpaceRelationWrapper(context);
    }

    @Override
    protected Void execute() throws Cancelled {
        boolean downloading = GuideSet.get().isGuideDownloading(productIdentifier);

        GuideToSpaceRelation relation = daoWrapper.getRelation(productIdentifier);

        if (relation != null) {
            // Files are deleted only if this is the guide's sole space: spaces {A} with spaceUid A
            // gives true, while spaces {A, B} gives false and the files stay for B.
            shouldDeleteFiles = relation.hasSpace(spaceUid) && relation.getSpaces().size() == 1;
        }

        if (shouldDeleteFiles) {
            // While the guide is downloading, menu state, tour preferences, the guide.db and the
            // persistence scope are left alone, but the bundle is still deleted.
            if (!downloading) {
                MenuItemsPersistence menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get((long) guideId);

                if (menuItemsPersistence != null) {
                    menuItemsPersistence.resetMenuItemState();
                }

                resetTourPreferences();

                GuideDatabase.clear(GuideBundle.getGuideBundleRootPath(productIdentifier, context) + "guide.db");
                Persistence.clearGuideScope(productIdentifier);
            }
            GuideBundle.deleteGuide(productIdentifier, context);
        }

        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            RegisterUserManager.get().clearGuideAttendeeData(guideId);
        }

        return null;
    }

    /**
     * Clears saved tour preferences for this guide's tours; it does nothing if the guide has no
     * tour persistence or no tours.
     */
    private void resetTourPreferences() {
        TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get((long) guideId);

        if (tourPersistence == null) {
            return;
        }

        List<Long> tourIds = tourPersistence.getTourIds(guideId);

        if (tourIds.isEmpty()) {
            return;
        }

        TourPreferences tourPreferences = Persistence.TOUR_PREFERENCES.get();

        tourPreferences.reset(productIdentifier, tourIds);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        new AlarmUpdater(context, EventAlertAlarm.class, guideId).cancelAll();
    }

    @Override
    protected void onPostExecute() {
        GuideToSpaceRelation relation = daoWrapper.getRelation(productIdentifier);

        // Only this space is dropped here; the whole relation is removed below only when the files
        // were deleted.
        if (relation != null) {
            relation.removeSpace(spaceUid);
            daoWrapper.update(relation);
        }

        if (shouldDeleteFiles) {
            GuideDeleted.post(productIdentifier);
            daoWrapper.removeGuide(productIdentifier);
        }
    }
}
