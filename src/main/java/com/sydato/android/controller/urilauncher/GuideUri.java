package com.sydato.android.controller.urilauncher;

/**
 * A parsed link into a guide: "gb://guide/{guide id}[/{module}/...]" or
 * "gb://space/{space uid}/guide/{guide id}[/{module}/...]".
 */
public class GuideUri {

    /** The guide's id; 0 when the link names none. */
    public final int guideId;
    /** The space the link names, or null when it names none. */
    public final String spaceUid;
    /** The module the link opens ("poi", "schedule", "web" ...), or null for the guide itself. */
    public final String module;
    /** The link as it was given. */
    public final String guideUri;

    public GuideUri(int guideId, String spaceUid, String module, String guideUri) {
        this.guideId = guideId;
        this.spaceUid = spaceUid;
        this.module = module;
        this.guideUri = guideUri;
    }

    public boolean hasGuideId() {
        return guideId > 0;
    }
}
