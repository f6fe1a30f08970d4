package com.sydato.android.app.activity.menuitem_card;

import android.net.Uri;
import android.text.TextUtils;

import com.sydato.persistence.guide.GuideMenuItem;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a menu item's display options, a JSON object carried in its URL's displayOptions parameter. */
public class DisplayOptionsParser {

    private static final String DISPLAY_OPTIONS = "displayOptions";
    private static final String LEVEL_OF_DETAIL = "levelOfDetail";

    public JSONObject parseDisplayOptions(GuideMenuItem item) {
        String url = item != null ? item.getUrl() : null;
        if (!TextUtils.isEmpty(url)) {
            String options = Uri.parse(url).getQueryParameter(DISPLAY_OPTIONS);
            if (!TextUtils.isEmpty(options)) {
                try {
                    return new JSONObject(options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return new JSONObject();
    }

    public String getLevelOfDetail(JSONObject displayOptions) {
        if (displayOptions == null || !displayOptions.has(LEVEL_OF_DETAIL)) {
            return null;
        }
        return displayOptions.optString(LEVEL_OF_DETAIL, null);
    }
}
