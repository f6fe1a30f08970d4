package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

/** The user's attendee record in a guide, and whether the guide asks for privacy consent. */
public class RegisterUserResponse {

    @SerializedName("attendee_id")
    public long attendeeId;
    @SerializedName("import_id")
    public String importId;
    @SerializedName("privacy_consent")
    public Boolean privacyConsent;
    @SerializedName("guide_privacy_prompt")
    public boolean guidePrivacyPrompt;
}
