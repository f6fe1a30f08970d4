package com.sydato.android;

public final class BuildConfig {
    public static final boolean VA = false;

    public static final String APPLICATION_ID = "com.sydato.apps.ExampleGuide.android";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final boolean USE_CRASHLYTICS = false;
    public static final boolean STETHO_ENABLED = false;
    public static final String VERSION_NAME = "2024.1.0";
    public static final int VERSION_CODE = 202401001;

    public static final String COMMIT_HASH = "278ec10a0d";
    public static final String GB_VERSION_TAG = "v7.18.0";
    public static final String BRANCH = "branded";
}
