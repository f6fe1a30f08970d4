package com.sydato.attendees;

import com.sydato.attendees.blocklist.BlockPayload;
import com.sydato.attendees.blocklist.ReportPayload;
import com.sydato.models.BlocklistUser;
import com.sydato.models.Connection;
import com.sydato.models.Interest;
import com.sydato.models.Invitation;
import com.sydato.attendees.suggestedconnections.SuggestedConnection;
import com.sydato.models.Attendee;
import com.sydato.rest.rest.BuilderAuthAPI;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's networking endpoints: connection invitations and connections between attendees,
 * blocking and reporting users, and a guide's interests. All act for the signed-in user.
 */
public interface NetworkingApi {

    /** Accepts the invitation {@code invitationId}; answers with the connection it made. */
    @BuilderAuthAPI
    @POST("/service/v5/connection-invitations/{invitation_id}/accept/")
    Call<Connection> acceptInvitation(@Path("invitation_id") long invitationId,
                                      @Body AcceptInvitationPayload payload);

    /** Sends the signed-in user's connection invitation to another attendee; answers with the invitation. */
    @BuilderAuthAPI
    @POST("/service/v5/connection-invitations/")
    Call<Invitation> createInvitation(@Body ConnectionInvitationPayload payload);

    /** Declines an invitation sent to the signed-in user, or withdraws one they sent. */
    @BuilderAuthAPI
    @DELETE("/service/v5/connection-invitations/{invitation_id}/")
    Call<ResponseBody> cancelInvitation(@Path("invitation_id") long invitationId);

    /** Ends the connection {@code connectionId}. */
    @BuilderAuthAPI
    @DELETE("/service/v5/connections/{connection_id}/")
    Call<ResponseBody> removeConnection(@Path("connection_id") long connectionId);

    /** Reports a user of a guide to its organizers. */
    @BuilderAuthAPI
    @POST("/service/v5/user-reports/")
    Call<ResponseBody> reportUser(@Body ReportPayload payload);

    /** Blocks a user in a guide; answers with the new blocklist entry. */
    @BuilderAuthAPI
    @POST("/service/v5/user-blocklists/")
    Call<BlocklistUser> blockUser(@Body BlockPayload payload);

    /** Removes the blocklist entry {@code blacklistId}. */
    @BuilderAuthAPI
    @DELETE("/service/v5/user-blocklists/{blacklist_id}/")
    Call<ResponseBody> unblockUser(@Path("blacklist_id") int blacklistId);

    /** The interests attendees of the guide {@code guideId} can pick from. */
    @GET("/service/v5/interests/")
    Call<List<Interest>> getInterests(@Query("guide") String guideId);

    /** The attendees listed publicly in the guide {@code guideId}, with their connection state. */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{guide_id}/attendees/")
    Call<List<Attendee>> getAttendees(@Path("guide_id") int guideId);

    /** The signed-in user's connections, from every guide. */
    @BuilderAuthAPI
    @GET("/service/v5/connections/")
    Call<List<Connection>> getConnections();

    /** The open connection invitations the signed-in user sent or received. */
    @BuilderAuthAPI
    @GET("/service/v5/connection-invitations/")
    Call<List<Invitation>> getInvitations();

    /** Attendees of the guide {@code guideId} the backend suggests the signed-in user meet. */
    @BuilderAuthAPI
    @GET("/service/v5/guides/{guide_id}/suggested-connections/")
    Call<List<SuggestedConnection>> getSuggestedConnections(@Path("guide_id") int guideId);
}
