/*
 * Looks up the guide's external-app record by the id in extra "i". If the record names an
 * installed activity, that activity is launched; otherwise the record's URL opens in WebActivity.
 * In onCreate the DAO must exist before the lookup, a missing record just finishes, and navigation
 * comes last. Each launch path also finishes this activity, so it never stays on screen.
 */
package com.sydato.android.app.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.guide.GuideExternalApp;
import com.sydato.persistence.guide.GuideExternalAppDao;

/**
 * Navigates to the deep-link given to a module, opening an external app
 * if possible and falling back to a webview if not possible.
 */
public class ExternalAppActivity extends ModuleActivity {

    private GuideExternalAppDao externalAppDao;
    private GuideExternalApp externalApp;

    private GuideExternalApp getExternalApp() {
        // A missing or unreadable id becomes -1 and is queried as-is. unique() gives null when no
        // row matches, and onCreate treats that as a reason to finish.
        long externalAppId = getIdFromBundle(this.getIntent().getExtras(), "i");
        return this.externalAppDao.queryBuilder()
                .where(GuideExternalAppDao.Properties.Id.eq(externalAppId))
                .unique();
    }

    /**
     * For example, Long 42L gives 42 and String "42" gives 42. String "abc" gives -1, and Integer
     * 42 also gives -1 because only Long and String values are read.
     */
    private long getIdFromBundle(Bundle bundle, String param) {
        if (bundle == null || !bundle.containsKey(param))
            return -1;
        Object value = bundle.get(param);
        if (value != null && value instanceof Long)
            return ((Long)value).longValue();

        // The id may also arrive as text
        if (value != null && value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        return -1;
    }

    private Intent getLaunchIntent() {
        // The stored path must be in the flattened "package/class" form that unflattenFromString
        // parses. A path it cannot parse yields null, which sends navigation to the web view.
        ComponentName componentName = ComponentName.unflattenFromString(this.externalApp.getAndroidIntentActivityPath());
        if(componentName == null) {
            return null;
        }
        // The intent targets the named component as a MAIN/LAUNCHER entry, restricted to that
        // component's package.
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.setComponent(componentName);
        launchIntent.setPackage(componentName.getPackageName());
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchIntent;
    }

    private boolean externalAppExists(Intent intent) {
        final PackageManager packageManager = this.getPackageManager();

        // A null intent or one that no installed activity resolves counts as the app being absent.
        return packageManager != null && intent != null
                && packageManager.queryIntentActivities(intent, 0).size() > 0;
    }

    private void launchExternalApp(Intent launchIntent) {
        startActivity(launchIntent);
        this.finish();
    }

    private void launchWebView(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("dataSource", url);
        // The guide id goes along with the URL so the web view knows which guide it belongs to.
        intent.putExtra("guideId", this.getGuide().getGuideId());
        startActivity(intent);
        this.finish();
    }

    private void navigateToExternalApp() {
        Intent launchIntent = this.getLaunchIntent();
        if (this.externalAppExists(launchIntent)) {
            try {
                this.launchExternalApp(launchIntent);
            } catch(ActivityNotFoundException e) {
                this.launchWebView(this.externalApp.getUrl());
            }
        } else {
            this.launchWebView(this.externalApp.getUrl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // externalAppDao has to be set before getExternalApp runs.
        this.externalAppDao = this.getGuide().getDatabase(this).getSession().getGuideExternalAppDao();
        this.externalApp = getExternalApp();
        // With no matching record the activity closes without showing anything.
        if (this.externalApp == null) {
            this.finish();
            return;
        }

        this.navigateToExternalApp();
    }
}
