package com.sydato.persistence.spaces.update;

import com.sydato.models.PaginatedResponse;
import com.sydato.models.Subspace;
import com.sydato.persistence.Space;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The backend's spaces: one space's details, and search over all spaces.
 */
public interface SpacesApi {

    /**
     * The space with the uid, as a space JSON object (uid, name, theme, icon_image, SSO
     * settings...). 404 when there is none.
     */
    @GET("/service/v5/spaces/{space_uid}/")
    Call<Space> getSpace(@Path("space_uid") String spaceUid);

    /**
     * The first page of the spaces whose name matches the query.
     */
    @GET("/service/v5/spaces/")
    Call<PaginatedResponse<Subspace>> searchSpaces(@Query("search") String query);

    /**
     * A further page of a search, by the next url of the page before.
     */
    @GET
    Call<PaginatedResponse<Subspace>> searchSpacesNextPage(@Url String url);
}
