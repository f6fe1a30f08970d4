package com.sydato.android.home.guide_download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * How the user came to download a guide, carried from the screen that starts the download to the
 * download itself, which reports it: the download method ("browse", "root", "search", "scan",
 * "link", "one_step"...), the gating method ("public" or "code"), the home feed card type and
 * category the guide was picked from, the space the guide should be opened in and the link that
 * launched the download (whose UTM parameters are reported too).
 */
public class DownloadExtras implements Parcelable {

    /**
     * The UTM parameters of a launch link that are reported with the download.
     */
    private static final List<String> UTM_PARAMETERS = Collections.unmodifiableList(Arrays.asList(
            "utm_source", "utm_medium", "utm_campaign", "utm_term", "utm_content"));

    @Nullable private final String downloadMethod;
    @Nullable private final String gatingMethod;
    @Nullable private final String categoryName;
    @Nullable private final String methodType;
    @Nullable private final String preferredSpace;
    @Nullable private final String launchUri;

    private DownloadExtras(Builder builder) {
        this.downloadMethod = builder.downloadMethod;
        this.gatingMethod = builder.gatingMethod;
        this.categoryName = builder.categoryName;
        this.methodType = builder.methodType;
        this.preferredSpace = builder.preferredSpace;
        this.launchUri = builder.launchUri;
    }

    protected DownloadExtras(Parcel in) {
        downloadMethod = in.readString();
        gatingMethod = in.readString();
        categoryName = in.readString();
        methodType = in.readString();
        preferredSpace = in.readString();
        launchUri = in.readString();
    }

    @Nullable
    public String getDownloadMethod() {
        return downloadMethod;
    }

    @Nullable
    public String getGatingMethod() {
        return gatingMethod;
    }

    @Nullable
    public String getCategoryName() {
        return categoryName;
    }

    @Nullable
    public String getMethodType() {
        return methodType;
    }

    /**
     * Uid of the space to open the guide in; null or empty to let the guide's spaces decide.
     */
    @Nullable
    public String getPreferredSpace() {
        return preferredSpace;
    }

    @Nullable
    public String getLaunchUri() {
        return launchUri;
    }

    /**
     * The launch link, parsed; null without one.
     */
    @Nullable
    public Uri getUtmUri() {
        return TextUtils.isEmpty(launchUri) ? null : Uri.parse(launchUri);
    }

    /**
     * Names of the UTM parameters the launch link has, e.g. ["utm_source", "utm_campaign"].
     */
    public List<String> getUtmParameters() {
        List<String> present = new ArrayList<>();
        Uri uri = getUtmUri();
        if (uri == null || uri.isOpaque()) {
            return present;
        }
        for (String parameter : UTM_PARAMETERS) {
            if (uri.getQueryParameter(parameter) != null) {
                present.add(parameter);
            }
        }
        return present;
    }

    public boolean hasUtmInfo() {
        return !getUtmParameters().isEmpty();
    }

    /**
     * A builder holding these extras, to change some of them.
     */
    public Builder buildUpon() {
        return new Builder()
                .downloadMethod(downloadMethod)
                .gatingMethod(gatingMethod)
                .categoryName(categoryName)
                .methodType(methodType)
                .preferredSpace(preferredSpace)
                .launchUri(launchUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadMethod);
        dest.writeString(gatingMethod);
        dest.writeString(categoryName);
        dest.writeString(methodType);
        dest.writeString(preferredSpace);
        dest.writeString(launchUri);
    }

    public static final Creator<DownloadExtras> CREATOR = new Creator<DownloadExtras>() {
        @Override
        public DownloadExtras createFromParcel(Parcel in) {
            return new DownloadExtras(in);
        }

        @Override
        public DownloadExtras[] newArray(int size) {
            return new DownloadExtras[size];
        }
    };

    public static class Builder {
        @Nullable private String downloadMethod;
        @Nullable private String gatingMethod;
        @Nullable private String categoryName;
        @Nullable private String methodType;
        @Nullable private String preferredSpace;
        @Nullable private String launchUri;

        public Builder downloadMethod(@Nullable String downloadMethod) {
            this.downloadMethod = downloadMethod;
            return this;
        }

        public Builder gatingMethod(@Nullable String gatingMethod) {
            this.gatingMethod = gatingMethod;
            return this;
        }

        public Builder categoryName(@Nullable String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        public Builder methodType(@Nullable String methodType) {
            this.methodType = methodType;
            return this;
        }

        public Builder preferredSpace(@Nullable String preferredSpace) {
            this.preferredSpace = preferredSpace;
            return this;
        }

        public Builder launchUri(@Nullable String launchUri) {
            this.launchUri = launchUri;
            return this;
        }

        public DownloadExtras build() {
            return new DownloadExtras(this);
        }
    }
}
