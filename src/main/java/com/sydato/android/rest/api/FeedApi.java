package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.PostingPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The activity feed of a guide on the backend: its cards, the posts users write to it, the
 * comments on a piece of content, and the signed-in user's alerts. Methods taking a session token
 * send it as the request's Authorization header (the session's JWT).
 */
public interface FeedApi {

    /**
     * The guide's feed: {"cards": [ ... ]}, each card with its "card_type" (see
     * {@link com.sydato.models.feed.card.FeedCard}).
     */
    @GET("/service/v5/feed/")
    Call<GetFeedResponse> getFeed(@Query("guide") String productIdentifier);

    /**
     * The posts of the guide's feed about one object (e.g. a session's discussion), by the content
     * type's backend name and the object's id: {"cards": [ ... ]}.
     */
    @GET("/service/v5/feed/")
    Call<GetFeedResponse> getObjectFeed(@Query("guide") String productIdentifier,
                                        @Query("content_type") String contentType,
                                        @Query("object_id") long objectId);

    /**
     * Creates a post in the guide's feed; the answer is the post as stored.
     */
    @BuilderAuthAPI
    @POST("/service/v5/postings/")
    Call<Post> createPost(@Header("Authorization") String sessionToken, @Body PostingPayload payload);

    /**
     * The comments on one piece of content of the guide (e.g. an album photo), by the content
     * type's backend name and the object's id: {"comments": [ ... ]}.
     */
    @GET("/service/v5/comments/")
    Call<GetCommentsResponse> getComments(@Query("guide") String productIdentifier,
                                          @Query("content_type") String contentType,
                                          @Query("object_id") int objectId);

    /**
     * The alerts of a user (activity feed events), a page of {"results": [ ... ]}.
     */
    @BuilderAuthAPI
    @GET("/service/v5/activity-feed-events/")
    Call<GetFeedActivityListResponse> getActivityList(@Header("Authorization") String sessionToken,
                                                      @Query("user") int userId);

    /**
     * Deletes one of the signed-in user's posts.
     */
    @BuilderAuthAPI
    @DELETE("/service/v5/postings/{post_id}/")
    Call<ResponseBody> deletePost(@Header("Authorization") String sessionToken, @Path("post_id") int postId);

    /**
     * Reports a post to the guide's organizers as inappropriate.
     */
    @BuilderAuthAPI
    @POST("/service/v5/postings/{post_id}/report/")
    Call<ResponseBody> reportPost(@Header("Authorization") String sessionToken, @Path("post_id") int postId);
}
