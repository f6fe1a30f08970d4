package com.sydato.android.app.activity.guide.details;

import android.content.Context;

import com.sydato.persistence.GuideBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named group of an item's links, parsed from the item's links JSON:
 * [{"name": "Speakers", "links": [{"title": ..., "image": ..., "gb_url": ..., ...}, ...]}, ...].
 * Links are sorted by rank and know their position in the group.
 */
public class LinkCategory {

    private final String name;
    private final List<Link> links;

    public LinkCategory(String name, List<Link> links) {
        this.name = name;
        this.links = links;
    }

    public static List<LinkCategory> parseList(JSONArray json, GuideBundle bundle, Context context) throws JSONException {
        List<LinkCategory> categories = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            categories.add(parse(json.getJSONObject(i), bundle, context));
        }
        return categories;
    }

    private static LinkCategory parse(JSONObject json, GuideBundle bundle, Context context) throws JSONException {
        String name = json.has("name") ? json.optString("name") : json.optString("title");
        List<Link> links = new ArrayList<>();
        JSONArray linksJson = json.optJSONArray("links");
        if (linksJson != null) {
            for (int i = 0; i < linksJson.length(); i++) {
                links.add(Link.parse(linksJson.getJSONObject(i), bundle, context));
            }
        }
        Collections.sort(links);
        for (int i = 0; i < links.size(); i++) {
            links.get(i).setPosition(i, links.size());
        }
        return new LinkCategory(name, links);
    }

    public String getName() {
        return name;
    }

    /** The links of this category; the list may be changed by callers that filter it. */
    public List<Link> getLinks() {
        return links;
    }
}
