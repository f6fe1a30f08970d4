package com.sydato.permissions;

import com.sydato.models.GBPermission;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * The guide permissions of the signed-in user.
 */
public interface PermissionApi {

    /**
     * The permissions the user has in the guide, as a JSON array of permission names, e.g.
     * ["mobile_admin", "guide_publish"]. Names the app does not know come back as null elements.
     * A user without access to the guide gets 403. Retrofit leaves the space header out when it is
     * null.
     */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{product_identifier}/permissions/")
    Call<List<GBPermission>> getPermissions(
            @Path("product_identifier") String productIdentifier,
            @Header("GB-SPACEUID") String spaceUid);
}
