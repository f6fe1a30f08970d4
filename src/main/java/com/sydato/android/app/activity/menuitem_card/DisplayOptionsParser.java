package com.sydato.android.app.activity.menuitem_card;

import com.sydato.persistence.guide.GuideMenuItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The display options of a menu item's card. Every root item asks for the most detail ("high");
 * {@link MenuItemCardProvider} gives each card type as much of it as that type shows (folders,
 * custom lists and tours high, other items low).
 */
public class DisplayOptionsParser {

    private static final String LEVEL_OF_DETAIL = "levelOfDetail";

    public JSONObject parseDisplayOptions(GuideMenuItem item) {
        JSONObject displayOptions = new JSONObject();
        try {
            displayOptions.put(LEVEL_OF_DETAIL, "high");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return displayOptions;
    }

    public String getLevelOfDetail(JSONObject displayOptions) {
        if (displayOptions == null || !displayOptions.has(LEVEL_OF_DETAIL)) {
            return null;
        }
        return displayOptions.optString(LEVEL_OF_DETAIL, null);
    }
}
