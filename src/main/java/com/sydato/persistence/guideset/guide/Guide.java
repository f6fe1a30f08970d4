package com.sydato.persistence.guideset.guide;

/**
 * A guide stored on the device, as the app's guide lists hold it. Its details are read from its
 * {@link GuideSummary}.
 */
public class Guide {

    protected GuideSummary summary;

    public GuideSummary getSummary() {
        return summary;
    }

    /**
     * The guide id, or 0 when the summary holds none.
     */
    public int getGuideId() {
        if (summary == null || summary.id == null) {
            return 0;
        }
        try {
            return Integer.parseInt(summary.id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getProductIdentifier() {
        return summary != null ? summary.productIdentifier : null;
    }

    public String getName() {
        return summary != null ? summary.name : null;
    }

    /**
     * The id of the organization that owns the guide, or -1 when unknown.
     */
    public long getOwnerId() {
        return summary != null ? summary.ownerId : -1;
    }

    public boolean getInviteOnly() {
        return summary != null && summary.inviteOnly;
    }

    public boolean getLoginRequired() {
        return summary != null && summary.loginRequired;
    }

    public boolean getIsPreview() {
        return summary != null && summary.isPreview;
    }
}
