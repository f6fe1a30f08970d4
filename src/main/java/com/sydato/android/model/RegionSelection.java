/*
 * Builds a tapped region's location and links from the guide's database session, then offers those
 * links grouped by header for display or opened through open. The constructor does all the
 * database work, so getLinkMap and open only read the stored list. The whole object goes into the
 * chooser's intent as a Serializable extra.
 */
package com.sydato.android.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MultipleLinksActivity;
import com.sydato.android.controller.RegionLink;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationMetadata;
import com.sydato.persistence.guide.GuideLocationMetadataDao;
import com.sydato.persistence.guide.GuideRegion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A tapped map region: its location and the links stored for that location. */
public class RegionSelection implements Serializable {

    public final GuideRegion region;
    public final GuideLocation location;
    public final List<RegionLink> links;

    public RegionSelection(GuideRegion region, DaoSession session, Activity activity) {
        this.region = region;
        // A region without a location id queries with -1, so the location load and the metadata
        // query use the same id either way.
        long locationId = region.getLocationId() == null ? -1 : region.getLocationId();
        this.location = session.getGuideLocationDao().load(locationId);
        List<GuideLocationMetadata> metadata = session.getGuideLocationMetadataDao().queryBuilder()
                .where(GuideLocationMetadataDao.Properties.LocationId.eq(locationId))
                .list();
        // RegionLink.get turns the location's metadata rows into the links that the two methods
        // below read.
        this.links = RegionLink.get(metadata, session, activity);
    }

    /** Links grouped under each of their headers, headers in first-seen order. */
    public Map<String, List<RegionLink>> getLinkMap(Context context) {
        Map<String, List<RegionLink>> map = new LinkedHashMap<>();
        for (RegionLink link : links) {
            // A link with two headers lands in both groups, so groups can share links. Each header
            // is cast to String.
            for (Object header : link.getHeaders(context)) {
                List<RegionLink> group = map.get((String) header);
                if (group == null) {
                    group = new ArrayList<>();
                    map.put((String) header, group);
                }
                group.add(link);
            }
        }
        return map;
    }

    /** A single link opens directly; several open the chooser. */
    public void open(int guideId, Context context) {
        // With no links neither branch runs and nothing opens.
        if (links.size() == 1) {
            links.get(0).open(guideId, context);
        } else if (links.size() > 1) {
            Intent intent = new Intent(context, MultipleLinksActivity.class);
            new GuideParams(guideId).setAsExtras(intent);
            intent.putExtra("selection", this);
            context.startActivity(intent);
        }
    }
}
