package com.sydato.persistence.home;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A guide as the home screen lists it: the guide details the server sends for a guide that may not
 * be on the device yet (home feed, search, guide details, redeem).
 */
public class HomeGuide {

    @SerializedName("id")
    private int id;

    /**
     * The 40-character identifier of the guide's bundle.
     */
    @SerializedName("product_identifier")
    private String productIdentifier;

    @SerializedName("name")
    private String name;

    /**
     * Start and end in the server's date-time format (ISO 8601 with offset); null or empty when
     * the guide has no date.
     */
    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    /**
     * The guide's time zone id, e.g. "America/New_York".
     */
    @SerializedName("timezone")
    private String timezone;

    /**
     * An evergreen guide is not tied to its dates, which are then not shown.
     */
    @SerializedName("is_evergreen")
    private boolean evergreen;

    @SerializedName("invite_only")
    private boolean inviteOnly;

    @SerializedName("login_required")
    private boolean loginRequired;

    @SerializedName("is_preview")
    private boolean preview;

    /**
     * The spaces the guide is in.
     */
    @SerializedName("spaces")
    private List<Subspace> spaces;

    @SerializedName("venue")
    private Venue venue;

    /**
     * The icon framed by the app.
     */
    @SerializedName("icon")
    private ImageSet icon;

    /**
     * The icon as uploaded, shown without a frame; empty when none was uploaded.
     */
    @SerializedName("icon_raw")
    private ImageSet iconRaw;

    @SerializedName("cover")
    private ImageSet cover;

    /**
     * Size of the guide's bundle download, in bytes.
     */
    @SerializedName("bundle_size")
    private int bundleSize;

    /**
     * Id of the organization that owns the guide; 0 when unknown.
     */
    @SerializedName("owner_id")
    private int ownerId;

    @SerializedName("description_html")
    private String descriptionHtml;

    /**
     * The lowest app version code that can open the guide; 0 when any version can.
     */
    @SerializedName("min_app_version")
    private int minAppVersion;

    public int getId() {
        return id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isEvergreen() {
        return evergreen;
    }

    public boolean isInviteOnly() {
        return inviteOnly;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isPreview() {
        return preview;
    }

    public List<Subspace> getSpaces() {
        return spaces;
    }

    public void setSpaces(List<Subspace> spaces) {
        this.spaces = spaces;
    }

    public Venue getVenue() {
        return venue;
    }

    public ImageSet getIcon() {
        return icon;
    }

    public ImageSet getIconRaw() {
        return iconRaw;
    }

    public ImageSet getCover() {
        return cover;
    }

    public int getBundleSize() {
        return bundleSize;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    // Setters for HomeGuideFactory, which builds home guides from the guides stored on the device.

    void setId(int id) {
        this.id = id;
    }

    void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    void setName(String name) {
        this.name = name;
    }

    void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    void setInviteOnly(boolean inviteOnly) {
        this.inviteOnly = inviteOnly;
    }

    void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    void setPreview(boolean preview) {
        this.preview = preview;
    }

    void setVenue(Venue venue) {
        this.venue = venue;
    }

    void setIcon(ImageSet icon) {
        this.icon = icon;
    }

    void setIconRaw(ImageSet iconRaw) {
        this.iconRaw = iconRaw;
    }

    void setCover(ImageSet cover) {
        this.cover = cover;
    }

    void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getMinAppVersion() {
        return minAppVersion;
    }

    /**
     * Two guides are equal when everything the home screen shows of them is, so a list refresh
     * only redraws guides that changed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HomeGuide other = (HomeGuide) o;
        return id == other.id
                && evergreen == other.evergreen
                && inviteOnly == other.inviteOnly
                && loginRequired == other.loginRequired
                && preview == other.preview
                && bundleSize == other.bundleSize
                && ownerId == other.ownerId
                && Objects.equals(productIdentifier, other.productIdentifier)
                && Objects.equals(name, other.name)
                && Objects.equals(startDate, other.startDate)
                && Objects.equals(endDate, other.endDate)
                && Objects.equals(timezone, other.timezone)
                && Objects.equals(spaceUids(spaces), spaceUids(other.spaces))
                && Objects.equals(venue, other.venue)
                && Objects.equals(urls(icon), urls(other.icon))
                && Objects.equals(urls(iconRaw), urls(other.iconRaw))
                && Objects.equals(urls(cover), urls(other.cover))
                && Objects.equals(descriptionHtml, other.descriptionHtml);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, productIdentifier, name, startDate);
    }

    private static List<String> urls(ImageSet images) {
        if (images == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (Image image : images) {
            urls.add(image != null ? image.getUrl() : null);
        }
        return urls;
    }

    private static List<String> spaceUids(List<Subspace> spaces) {
        if (spaces == null) {
            return null;
        }
        List<String> uids = new ArrayList<>();
        for (Subspace space : spaces) {
            uids.add(space != null ? space.getUid() : null);
        }
        return uids;
    }
}
