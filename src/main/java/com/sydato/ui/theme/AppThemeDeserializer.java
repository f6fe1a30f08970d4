package com.sydato.ui.theme;

import android.graphics.Color;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.BaseAppTheme;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a theme from its JSON form and writes it back in the same form. The JSON is an object
 * whose keys are lower-case {@link ThemeColor} names and whose values are colours:
 * <pre>
 * { "app_bgd": "#FFFFFF", "navbar_bgd": "#FF1A73E8", "row_text_main": "#212121" }
 * </pre>
 * Colours are read as "#RRGGBB" or "#AARRGGBB" strings (the leading '#' may be left out) or as
 * ARGB numbers, and written as "#AARRGGBB". Unknown keys and values that are not colours are
 * skipped, so the theme leaves those roles undefined.
 * <p>
 * Always produces an {@link AppTheme}, also where a {@link BaseAppTheme} is asked for, so a space's
 * theme can be handed straight to the UI.
 */
public class AppThemeDeserializer implements JsonDeserializer<AppTheme>, JsonSerializer<BaseAppTheme> {

    @Override
    public AppTheme deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A theme must be a JSON object, got: " + json);
        }
        AppTheme theme = new AppTheme();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            ThemeColor themeColor = toThemeColor(entry.getKey());
            Integer color = toColor(entry.getValue());
            if (themeColor != null && color != null) {
                theme.set(themeColor, color);
            }
        }
        return theme;
    }

    @Override
    public JsonElement serialize(BaseAppTheme src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        for (Map.Entry<ThemeColor, Integer> entry : src.getColors().entrySet()) {
            json.addProperty(entry.getKey().name().toLowerCase(Locale.US), String.format(Locale.US, "#%08X", entry.getValue()));
        }
        return json;
    }

    private static ThemeColor toThemeColor(String key) {
        try {
            return ThemeColor.valueOf(key.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Integer toColor(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            // Opaque colours exceed Integer.MAX_VALUE as unsigned numbers; the low 32 bits are the
            // ARGB value.
            return (int) primitive.getAsLong();
        }
        if (!primitive.isString()) {
            return null;
        }
        String text = primitive.getAsString().trim();
        if (!text.startsWith("#")) {
            text = "#" + text;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
