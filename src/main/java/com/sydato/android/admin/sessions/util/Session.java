package com.sydato.android.admin.sessions.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.util.DiffPolicy;
import com.sydato.models.TranslatableField;

import java.util.List;

/**
 * Gson model of a schedule session as the builder's admin API gives it, also passed between
 * screens as a Parcelable. Boxed fields let absent JSON values stay null, so a patch built by
 * DiffUtil sends only the fields that changed. Times are builder time strings (ISO 8601).
 */
public class Session implements Parcelable {

    @SerializedName("id")
    @DiffPolicy(policy = 3)
    private Integer id;

    @SerializedName("name")
    @DiffPolicy
    private TranslatableField name;

    @SerializedName("description_html")
    @DiffPolicy
    private TranslatableField descriptionHtml;

    @SerializedName("start_time")
    @DiffPolicy
    private String startTime;

    @SerializedName("end_time")
    @DiffPolicy
    private String endTime;

    @SerializedName("all_day")
    @DiffPolicy
    private Boolean allDay;

    @SerializedName("locations")
    @DiffPolicy
    private List<Integer> locations;

    @SerializedName("last_updated")
    @DiffPolicy(policy = 3)
    private String lastUpdated;

    public Session() {
    }

    public Integer getId() {
        return id;
    }

    public TranslatableField getName() {
        return name;
    }

    public void setName(TranslatableField name) {
        this.name = name;
    }

    public TranslatableField getDescriptionHtml() {
        return descriptionHtml;
    }

    public void setDescriptionHtml(TranslatableField descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * An absent value counts as not all-day.
     */
    public boolean isAllDay() {
        return allDay != null && allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public List<Integer> getLocations() {
        return locations;
    }

    public void setLocations(List<Integer> locations) {
        this.locations = locations;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The session travels as its own JSON, so the parcel holds exactly what the API gave.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Session.class);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
