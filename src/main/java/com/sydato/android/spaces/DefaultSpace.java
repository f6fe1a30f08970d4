/*
 * Builds the app's built-in space entirely from bundled string and boolean resources plus a theme
 * JSON asset, all read once in the constructor. The getters return those values unchanged, except
 * the image name and schema version, which are constants.
 */
package com.sydato.android.spaces;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.persistence.Space;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DefaultSpace extends Space {

    private final String UID;
    private final String NAME;
    private final long ID;
    private final String SSO_URL;
    private final boolean IS_GATED_SSO;
    private final String CUSTOM_AUTH_SOCIAL_PROVIDER;
    private final String SSO_LOGIN_DISPLAY_NAME;
    private final boolean GUIDEBOOK_LOGIN_ENABLED;
    private final boolean NEARBY_GUIDES_ENABLED;
    private final boolean SHOW_MOBILE_ADMIN;
    private final boolean SHOW_GUIDEBOOK_ID;

    public DefaultSpace(Context context) {
        this.UID = context.getString(R.string.space_uid);
        this.NAME = context.getString(R.string.app_full_name);
        // Long.parseLong throws NumberFormatException if the space_id resource is not a plain
        // number, which aborts construction.
        this.ID = Long.parseLong(context.getString(R.string.space_id));
        this.SSO_URL = context.getString(R.string.gb_sso_login_url);
        this.IS_GATED_SSO = context.getResources().getBoolean(R.bool.is_gated_sso);
        this.CUSTOM_AUTH_SOCIAL_PROVIDER = context.getResources().getString(R.string.custom_auth_social_provider);
        this.SSO_LOGIN_DISPLAY_NAME = context.getResources().getString(R.string.social_provider_display_name);
        this.GUIDEBOOK_LOGIN_ENABLED = context.getResources().getBoolean(R.bool.guidebook_login_enabled);
        this.NEARBY_GUIDES_ENABLED = context.getResources().getBoolean(R.bool.nearby_guides_enabled);
        this.SHOW_MOBILE_ADMIN = context.getResources().getBoolean(R.bool.show_mobile_admin);
        this.SHOW_GUIDEBOOK_ID = context.getResources().getBoolean(R.bool.show_guidebook_id);

        // Try-with-resources closes both the reader and the asset stream; the JSON is parsed with
        // the Gson instance shared through RetrofitProvider.
        try (InputStream is = context.getAssets().open("themes/theme.json");
             InputStreamReader reader = new InputStreamReader(is)) {

            setTheme(RetrofitProvider.getGson().fromJson(reader, AppTheme.class));

        } catch (IOException e) {
            // If the asset is missing or unreadable, the error is only printed and setTheme is
            // never called, so the space keeps whatever theme Space starts with.
            e.printStackTrace();
        }

    }

    public String getCustomAuthSocialProvider() {
        return CUSTOM_AUTH_SOCIAL_PROVIDER;
    }

    /**
     * The description is the same full app name that getName returns.
     */
    public String getDescription() {
        return NAME;
    }

    @Override
    public Boolean getGuidebookLoginEnabled() {
        return GUIDEBOOK_LOGIN_ENABLED;
    }

    @Override
    public Long getId() {
        return ID;
    }

    /**
     * The literal "image" is the same image name SpaceDownloadGroup passes to getFileForImage.
     */
    public String getImage() {
        return "image";
    }

    public Boolean getIsGatedSso() {
        return IS_GATED_SSO;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public Boolean getNearbyGuidesEnabled() {
        return NEARBY_GUIDES_ENABLED;
    }

    /**
     * Fixed at 5, the same schema version SpaceDownloadGroup stamps on downloaded spaces.
     */
    public Integer getSchemaVersion() {
        return 5;
    }

    @Override
    public Boolean getShowGuidebookId() {
        // The boxed Boolean getters wrap primitive fields, so they never return null.
        return SHOW_GUIDEBOOK_ID;
    }

    public Boolean getShowMobileAdmin() {
        return SHOW_MOBILE_ADMIN;
    }

    @Override
    public String getSsoLoginDisplayName() {
        return SSO_LOGIN_DISPLAY_NAME;
    }

    @Override
    public String getSsoUrl() {
        return SSO_URL;
    }

    @Override
    public String getUid() {
        return UID;
    }
}
