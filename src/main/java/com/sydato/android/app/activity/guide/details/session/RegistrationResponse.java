package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;
import com.sydato.persistence.MyScheduleItem;

/** Server answer to a registration request: a status code, the schedule item, and any conflicting session. */
public class RegistrationResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("my_schedule_item")
    private MyScheduleItem myScheduleItem;
    @SerializedName("conflicting_session")
    private ConflictingSessionResponse conflictingSession;

    public int getStatus() {
        return status;
    }

    public MyScheduleItem getMyScheduleItem() {
        return myScheduleItem;
    }

    public ConflictingSessionResponse getConflictingSession() {
        return conflictingSession;
    }
}
