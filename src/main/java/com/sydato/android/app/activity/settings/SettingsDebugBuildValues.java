/*
 * Writes out the text of an Android values resource file from the values this build resolved at
 * run time: four strings read through the context, six booleans read from resources, and then an
 * XML comment that holds Build.getCommitHash's result. build() is the only entry point. Each call
 * starts a new StringBuilder, so repeated calls produce the same text and none of them depends on
 * an earlier call. The two append helpers write one indented element line each.
 */
package com.sydato.android.app.activity.settings;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.persistence.buildType.Build;

/**
 * The build-configuration values this app was built with, written as an Android values resource
 * file (so a build of another flavour can be set up from them).
 */
public class SettingsDebugBuildValues {

    private final Context context;

    public SettingsDebugBuildValues(Context context) {
        this.context = context;
    }

    public String build() {
        // The header and the opening resources tag come first, so every element and the commit
        // comment end up inside the resources element.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        appendString(xml, "build_type", context.getString(R.string.build_type));
        appendString(xml, "app_name", context.getString(R.string.app_name));
        appendString(xml, "application_name", context.getString(R.string.application_name));
        appendString(xml, "agreement_url", context.getString(R.string.agreement_url));
        appendBool(xml, "login_enabled", R.bool.login_enabled);
        appendBool(xml, "social_linking_enabled", R.bool.social_linking_enabled);
        appendBool(xml, "facebook_provider_enabled", R.bool.facebook_provider_enabled);
        appendBool(xml, "twitter_provider_enabled", R.bool.twitter_provider_enabled);
        appendBool(xml, "linkedin_provider_enabled", R.bool.linkedin_provider_enabled);
        appendBool(xml, "use_google_maps", R.bool.use_google_maps);
        // The commit hash goes in as an XML comment, not as a resource, so it does not become a
        // value in a file built from this text.
        xml.append("    <!-- commit ").append(Build.getCommitHash(context)).append(" -->\n");
        return xml.append("</resources>\n").toString();
    }

    /**
     * A null value gives an empty element instead of the text "null". htmlEncode escapes markup
     * characters, so a URL value holding "a&b" is written as "a&amp;b" and the file stays
     * well-formed.
     */
    private void appendString(StringBuilder xml, String name, String value) {
        xml.append("    <string name=\"").append(name).append("\">")
                .append(TextUtils.htmlEncode(value != null ? value : "")).append("</string>\n");
    }

    /**
     * StringBuilder.append(boolean) writes "true" or "false", which is already valid resource text
     * and needs no escaping.
     */
    private void appendBool(StringBuilder xml, String name, int resId) {
        xml.append("    <bool name=\"").append(name).append("\">")
                .append(context.getResources().getBoolean(resId)).append("</bool>\n");
    }
}
