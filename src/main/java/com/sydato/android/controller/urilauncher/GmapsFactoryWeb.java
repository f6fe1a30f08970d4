/*
 * Builds a web-view intent that points at a Google Maps page for a guide. The parent factory adds
 * the guide's product identifier, which is then used to look up the guide and the coordinates of
 * its first venue.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.sydato.android.app.activity.WebActivity;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.Util;

public class GmapsFactoryWeb extends ProductIdentifierIntentFactory {

    public GmapsFactoryWeb() {
        super(WebActivity.class);
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = super.createBaseIntent(uri, context);
        // Relies on the parent factory having stored the product identifier under
        // getProductIdentifierKey().
        String url = getUrl(intent.getStringExtra(getProductIdentifierKey()), context);
        intent.putExtra("dataSource", url);
        return intent;
    }

    private static String getUrl(String prodIdent, Context context) {
        Guide guide = GuideSet.get().get(prodIdent);
        // An unknown product identifier falls back to the plain maps address, the same result as a
        // guide with no venues.
        if(guide == null) return "http://maps.google.com/";
        // Only the first venue is used. With no venues, the plain maps address is returned.
        List<GuideVenue> venues = guide.getDatabase(context).getSession().getGuideVenueDao().loadAll();
        if(venues.isEmpty()) return "http://maps.google.com/";
        GuideVenue venue = venues.get(0);
        float lat = venue.getLatitude();
        float lon = venue.getLongitude();
        String name = guide.getName();
        return Util.getGmapsUrl(name, lat, lon);
    }
}
