package com.sydato.attendees;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Attendee;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Whether the signed-in user's attendee profile is listed publicly in a guide. Both calls answer
 * with the user's attendee record in that guide.
 */
public interface PublicVisibilityApi {

    @BuilderAuthAPI
    @GET("/service/v5/guides/{guide_id}/attendee-visibility/")
    Call<Attendee> getPublicVisibility(@Path("guide_id") int guideId);

    @BuilderAuthAPI
    @PUT("/service/v5/guides/{guide_id}/attendee-visibility/")
    Call<Attendee> setPublicVisibility(@Path("guide_id") int guideId, @Body PublicVisibilityBody body);

    /** Body of {@link #setPublicVisibility}. */
    class PublicVisibilityBody {

        @SerializedName("public")
        private final boolean isPublic;

        public PublicVisibilityBody(boolean isPublic) {
            this.isPublic = isPublic;
        }

        public boolean isPublic() {
            return isPublic;
        }
    }
}
