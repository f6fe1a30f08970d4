package com.sydato.attendees.blocklist;

import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The backend's view of the signed-in user's block state in a guide.
 */
public interface BlocklistApi {

    /** Whether the signed-in user is banned in the guide, whom they blocked and who blocked them. */
    @BuilderAuthAPI
    @GET("/service/v5/user-blocklists/info/")
    Call<BlocklistInfo> getBlocklistInfo(@Query("guide") long guideId);
}
