/*
 * Declares the Retrofit endpoints for verifying attendance at a guide's sessions: checking a
 * scanned attendee, manually verifying, unverifying, listing and searching records, and reading
 * session capacity. All eight methods carry the BuilderAuthAPI and UsesGuidePermissions markers
 * with GUIDE_VERIFY_ATTENDEE, and all take an optional GB-SPACEUID header, which Retrofit leaves
 * out when the value is null. All but the last return a Call that the caller must execute or
 * enqueue. The last returns an RxJava Observable, which needs an RxJava call adapter on the
 * Retrofit instance.
 */
package com.sydato.android.session_verification.util

import io.reactivex.Observable
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.AttendanceRecordResponse
import com.sydato.android.session_verification.models.ManualVerificationBody
import com.sydato.android.session_verification.models.ManualVerificationResponse
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.models.GBPermission
import com.sydato.models.PaginatedResponse
import com.sydato.models.scanning.ScanAttendeeBody
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.rest.rest.BuilderAuthAPI
import com.sydato.rest.rest.UsesGuidePermissions
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface SessionAttendanceApi {
    /**
     * Posts the scanned attendee to the check-and-create endpoint, and the result arrives as a
     * ScanAttendeeResponse.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @POST("/service/v5/guides/{product_identifier}/attendance-verifications/check-and-create-attendance/")
    fun checkAttendee(
        @Path("product_identifier") productIdentifier: String,
        @Body checkAttendeeBody: ScanAttendeeBody,
        @Header("GB-SPACEUID") spaceUid: String?
    ): Call<ScanAttendeeResponse>

    /**
     * The body comes before the path here, unlike the other methods. Retrofit binds by annotation,
     * so callers must still pass arguments in this order.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @POST("/service/v5/guides/{product_identifier}/attendance-verifications/")
    fun manuallyVerifyAttendee(
        @Body manualVerificationBody: ManualVerificationBody,
        @Path("product_identifier") productIdentifier: String,
        @Header("GB-SPACEUID") spaceUid: String?
    ): Call<ManualVerificationResponse>

    /**
     * Deletes one verification by its numeric id, and the required method value is sent as a query
     * parameter.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @DELETE("/service/v5/guides/{product_identifier}/attendance-verifications/{attendance_verification_id}/")
    fun unverifyAttendee(
        @Path("product_identifier") productIdentifier: String,
        @Path("attendance_verification_id") attendanceVerificationId: Long,
        @Query("method") method: String,
        @Header("GB-SPACEUID") spaceUid: String?
    ): Call<UnverifyResponse>

    /**
     * The fixed ordering query in the path sorts by last_verification_action_timestamp, with the
     * minus sign making it descending. Retrofit appends session after it, as
     * ?ordering=...&session=42.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/?ordering=-last_verification_action_timestamp")
    fun getAttendanceRecordForSession(
        @Path("product_identifier") productIdentifier: String,
        @Query("session") sessionId: Long,
        @Header("GB-SPACEUID") spaceUid: String?
    ): Call<AttendanceRecordResponse>

    /**
     * The search variant has no fixed ordering and returns a paginated list of items instead of an
     * AttendanceRecordResponse.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/")
    fun searchAttendanceRecordForSession(
        @Path("product_identifier") productIdentifier: String,
        @Query("session") sessionId: Long,
        @Query("search") query: String,
        @Header("GB-SPACEUID") spaceUid: String?
    ): Call<PaginatedResponse<AttendanceRecordItem>>

    /**
     * This overload takes a whole URL in place of a path template. Retrofit resolves a relative
     * value against the base URL and uses an absolute one as it is.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET
    fun getAttendanceRecordForSession(
        @Url url: String,
        @Header("GB-SPACEUID") spaceUid: String?
    ): Call<AttendanceRecordResponse>

    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/session-capacity/{session_id}/")
    fun getCapacityForSession(
        @Path("product_identifier") productIdentifier: String,
        @Path("session_id") sessionId: Long,
        @Header("GB-SPACEUID") spaceUid: String?
    ): Call<SessionCapacityUpdate>

    /**
     * This is the same endpoint as getCapacityForSession, but it is delivered as an Observable
     * instead of a Call.
     */
    @BuilderAuthAPI @UsesGuidePermissions(permissions = [GBPermission.GUIDE_VERIFY_ATTENDEE])
    @GET("/service/v5/guides/{product_identifier}/attendance-verifications/session-capacity/{session_id}/")
    fun getCapacityForSessionRx(
        @Path("product_identifier") productIdentifier: String,
        @Path("session_id") sessionId: Long,
        @Header("GB-SPACEUID") spaceUid: String?
    ): Observable<SessionCapacityUpdate>
}
