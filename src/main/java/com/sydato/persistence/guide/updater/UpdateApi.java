package com.sydato.persistence.guide.updater;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The backend's guide bundles, as guide updates fetch them.
 */
public interface UpdateApi {

    /**
     * The guide's current bundle, zipped: the same archive a first download of the guide gets,
     * holding the guide database and the guide's files.
     */
    @Streaming
    @GET("/service/v5/guides/{productIdentifier}/bundle/")
    Call<ResponseBody> getGuideBundle(@Path("productIdentifier") String productIdentifier,
                                      @Query("space_uid") String spaceUid);

    /**
     * The version of the guide's current bundle and when it was published, for update checks.
     */
    @GET("/service/v5/guides/{productIdentifier}/version/")
    Call<GuideVersion> getGuideVersion(@Path("productIdentifier") String productIdentifier,
                                       @Query("space_uid") String spaceUid);
}
