package com.sydato.android.home;

import com.sydato.persistence.home.HomeGuide;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's guide details, as the home screen fetches them before a download.
 * <p>
 * Both answer with a guide JSON object (id, product_identifier, name, dates, invite_only,
 * login_required, is_preview, spaces, venue, icon, cover, bundle_size, description_html,
 * min_app_version...). Errors: 404 when the guide is not public (it needs a passphrase) or the
 * code is unknown, 403 (with the guide as body) when it is invite-only, 401 when the space's
 * sign-in is needed, 400 for a malformed code, 429 when previews are rate limited.
 */
public interface GuideApi {

    /**
     * The guide with the id, as seen from the space.
     */
    @GET("/service/v5/guides/{guide_id}/")
    Call<HomeGuide> getGuideDetails(@Path("guide_id") int guideId,
                                    @Query("space_uid") String spaceUid);

    /**
     * The guide that a passphrase or redeem code unlocks, as seen from the space.
     */
    @FormUrlEncoded
    @POST("/service/v5/guides/redeem/")
    Call<HomeGuide> redeemGuide(@Field("code") String redeemCode,
                                @Field("space_uid") String spaceUid);
}
