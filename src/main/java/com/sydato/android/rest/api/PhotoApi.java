package com.sydato.android.rest.api;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The photo albums of a guide on the backend: the photos of an album, and uploading a photo to an
 * album, which also creates a photo post in the guide's feed.
 */
public interface PhotoApi {

    /**
     * The photos of one album of the guide, as a JSON array.
     */
    @GET("/service/v5/album-photos/")
    Call<List<AlbumPhoto>> getAlbum(@Query("guide") String productIdentifier, @Query("album") int albumId);

    /**
     * Uploads an image ("image" part) to an album with its caption (tags written in their tag
     * representation) and the tags as a JSON array. The answer is the photo post created in the
     * feed. The session token goes as the Authorization header.
     */
    @BuilderAuthAPI
    @Multipart
    @POST("/service/v5/album-photos/")
    Call<Post> uploadPhotoCard(@Header("Authorization") String sessionToken,
                               @Part("guide") RequestBody productIdentifier,
                               @Part("album") Integer albumId,
                               @Part MultipartBody.Part image,
                               @Part("caption") RequestBody caption,
                               @Part("tags") RequestBody tags);

    /**
     * Deletes one of the signed-in user's album photos (and its photo post).
     */
    @BuilderAuthAPI
    @DELETE("/service/v5/album-photos/{photo_id}/")
    Call<ResponseBody> deletePhoto(@Header("Authorization") String sessionToken, @Path("photo_id") int photoId);

    /**
     * Reports an album photo to the guide's organizers as inappropriate.
     */
    @BuilderAuthAPI
    @POST("/service/v5/album-photos/{photo_id}/report/")
    Call<ResponseBody> reportPhoto(@Header("Authorization") String sessionToken, @Path("photo_id") int photoId);
}
