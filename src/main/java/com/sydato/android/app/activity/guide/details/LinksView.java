/*
 * Shows the detail screen's link categories, filtered and kept current. The links JSON from the
 * DetailsContext is parsed against the downloaded guide's bundle. Links to custom lists that the
 * gated-feature store does not clear are then pruned, and the result goes to the base class's
 * setLinks. Attaching to a window registers with EventBus and builds the content. Detaching
 * unregisters, and while attached each user, attendee or schedule update event rebuilds the whole
 * list on the main thread.
 */
package com.sydato.android.app.activity.guide.details;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.attendees.event.AttendeeDataUpdatedEvent;
import com.sydato.persistence.GatedFeaturePersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuidePoiCategoryLookup;
import com.sydato.persistence.guide.GuidePoiCategoryLookupDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class LinksView extends LinksViewBase {

    /**
     * Stays null in the layout editor, so every method that reads it runs only after the edit-mode
     * checks.
     */
    private final DetailsContext context;

    public LinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(isInEditMode()) {
            this.context = null;
            return;
        }
        this.context = (DetailsContext) context;
    }

    /**
     * Returns null when the context has no links JSON or the JSON cannot be parsed, and setLinks
     * treats both as "hide the view". The guide id is narrowed to int to look up the downloaded
     * guide set.
     */
    private List<LinkCategory> getCategories() {
        String linksJson = context.getLinks();

        if (linksJson == null) {
            return null;
        }

        try {
            return LinkCategory.parseList(new JSONArray(linksJson),
                GuideSet.get()
                    .getDownloadedWithId((int) context.guide.getId().longValue())
                    .getBundle(),
                context);
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Prefers the "category" query parameter. Without it, the "id" parameter is taken as a POI id
     * and the first matching lookup row gives the category. For example, "...?id=42" with rows for
     * categories 7 and 9 yields "7". Returns null if neither parameter resolves.
     */
    private String getCategoryIdFromGBUrl(String url) {
        String id = Uri.parse(url).getQueryParameter("category");
        if (id == null) {
            String poiId = Uri.parse(url).getQueryParameter("id");
            if (poiId != null) {
                List<GuidePoiCategoryLookup> poiCatList = Persistence.GUIDE_SESSION.get(context.guide.getId())
                    .getGuidePoiCategoryLookupDao().queryBuilder().where(GuidePoiCategoryLookupDao.Properties.PoiId.eq(poiId)).list();
                if (!poiCatList.isEmpty()) {
                    id = poiCatList.get(0).getPoiCategoryId().toString();
                }
            }
        }
        return id;
    }

    // Drops links to custom lists that fail the gated-feature check, then drops categories left empty
    private List<LinkCategory> getGatedListsCategories(List<LinkCategory> fullCategoryList) {
        List<LinkCategory> gatedCategories = new ArrayList<LinkCategory>();

        // Categories are mutated in place, so the caller's list also loses the removed links.
        for (int i = 0; i < fullCategoryList.size(); i++) {
            LinkCategory category = fullCategoryList.get(i);

            // Walks the links backwards so removing one does not shift the indices still to be
            // visited.
            for (int j = category.getLinks().size() - 1; j >= 0; j--) {
                String categoryId = getCategoryIdFromGBUrl(category.getLinks().get(j).getGbUri());

                // Links whose URL yields no category id are always kept.
                if (categoryId != null && !categoryId.equals("") &&
                    !isGatedFeature(categoryId, GatedFeaturePersistence.CONTENT_TYPE_CUSTOM_LIST)) {
                    fullCategoryList.get(i).getLinks().remove(category.getLinks().get(j));
                }
            }
        }

        // A second pass keeps only categories that still have at least one link after pruning.
        for (LinkCategory category: fullCategoryList) {
            if (!category.getLinks().isEmpty()) {
                gatedCategories.add(category);
            }
        }

        return gatedCategories;
    }

    private boolean isGatedFeature(String categoryIdToCheck, String contentType) {
        Long guideId = context.guide.getId();
        // Stays empty unless a current user exists and the registered attendee id is not -1. In
        // that case it becomes the decimal id, e.g. 17 becomes "17".
        String attendeeId = "";

        if (GlobalsUtil.CURRENT_USER != null && RegisterUserManager.get().getAttendeeId() != -1) {
            attendeeId += RegisterUserManager.get().getAttendeeId();
        }

        return Persistence.GATED_FEATURE_PERSISTENCE.get(guideId).isGatedFeature(attendeeId, categoryIdToCheck, contentType);
    }

    private void setContent() {
        // When session content must be hidden, passing null makes the base class clear and hide
        // the view.
        if (ScheduleUtil.shouldHideSessionContent(context, context.guide.getId())) {
            setLinks(null);
        } else {
            List<LinkCategory> categories = getCategories();

            if (categories != null) {
                categories = getGatedListsCategories(categories);
            }

            setLinks(categories);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Returns before calling super in edit mode, so nothing is registered and no persistence
        // is touched.
        if(isInEditMode()) { return; }
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);

        setContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call on attach so a detached view stops receiving update events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        setContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeDataUpdatedEvent event) {
        setContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        setContent();
    }
}
