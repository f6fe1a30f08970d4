package com.sydato.android.spaces;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.sydato.persistence.spaces.DefaultThemeProvider;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The theme bundled with the app, read from the asset themes/theme.json (the file
 * {@link DefaultSpace} reads its theme from). It is read once, on first use. Without a readable
 * asset the default theme is an empty theme, whose colours all fall back to the app's resources.
 */
public class AssetsDefaultThemeProvider implements DefaultThemeProvider {

    private static final String TAG = "AssetsDefaultTheme";
    private static final String THEME_ASSET = "themes/theme.json";

    private final Context context;
    private AppTheme theme;

    public AssetsDefaultThemeProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public synchronized AppTheme getDefaultTheme() {
        if (theme == null) {
            theme = readTheme();
        }
        return theme;
    }

    private AppTheme readTheme() {
        try (InputStream in = context.getAssets().open(THEME_ASSET);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            AppTheme read = RetrofitProvider.getGson().fromJson(reader, AppTheme.class);
            if (read != null) {
                return read;
            }
        } catch (IOException | JsonParseException e) {
            Log.w(TAG, "No readable " + THEME_ASSET, e);
        }
        return new AppTheme();
    }
}
