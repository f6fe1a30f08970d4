package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

/** Asks the server to email a magic sign-in link for a guide of a space. */
public class SendMagicLinkBody {

    @SerializedName("email")
    public final String email;
    @SerializedName("invite")
    public final int invite;
    @SerializedName("guide_id")
    public final int guideId;
    @SerializedName("space_uid")
    public final String spaceUid;

    public SendMagicLinkBody(String email, int invite, int guideId, String spaceUid) {
        this.email = email;
        this.invite = invite;
        this.guideId = guideId;
        this.spaceUid = spaceUid;
    }
}
