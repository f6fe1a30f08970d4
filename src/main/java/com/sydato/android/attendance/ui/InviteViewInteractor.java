/*
 * Sends three attendance requests for one guide and space through Retrofit and turns each HTTP
 * result into a Listener callback. The calls are enqueued, so results arrive later through
 * Retrofit callbacks rather than as return values. Every response and every failure leads to
 * exactly one listener call. Only verifyUser also stores the result, recording the user's access
 * for this guide in GuideAccessManager.
 */
package com.sydato.android.attendance.ui;

import androidx.annotation.NonNull;

import com.sydato.android.attendance.model.SendMagicLinkBody;
import com.sydato.android.attendance.model.ValidateEmailBody;
import com.sydato.android.attendance.util.AttendanceApi;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.models.User;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteViewInteractor {

    public interface Listener {
        void onSendInviteSucess(String email, int guideId, String spaceUid, boolean isResend);
        void onSendInviteBadData();
        void onSendInviteUnknownFailure();

        void onUserWhitelistUnknownError();
        void onUserOnWhitelist(String email);
        void onUserWhitelistBadData();
        void onUserNotOnWhitelist();

        void onUserVerificationError();
        void onUserNotVerified();
        void onUserVerified();
    }

    private final AttendanceApi api;
    private final Listener listener;
    private final String spaceUid;
    private final int guideId;
    private final GuideAccessManager guideAccessManager;

    public InviteViewInteractor(
            AttendanceApi api,
            Listener listener,
            GuideAccessManager guideAccessManager,
            String spaceUid,
            int guideId) {
        this.api = api;
        this.listener = listener;
        this.spaceUid = spaceUid;
        this.guideId = guideId;
        this.guideAccessManager = guideAccessManager;
    }

    public int getGuideId() {
        return guideId;
    }

    /**
     * The magic-link body carries the email, the invite value, and this instance's guide id and
     * space uid. The success callback repeats the email, guide id, space uid and isResend so the
     * listener can tell a resend from a first send.
     */
    public void sendMagicLinkEmail(String email, int invite, boolean isResend) {
        Call<ResponseBody> call = api.sendMagicLinkEmail(new SendMagicLinkBody(email, invite, guideId, spaceUid));
        call.enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 201) {
                    listener.onSendInviteSucess(email, guideId, spaceUid, isResend);
                    return;
                }
                if (response.code() == 400) {
                    listener.onSendInviteBadData();
                    return;
                }

                listener.onSendInviteUnknownFailure();
            }

            // Network or conversion failures are reported the same way as an unexpected status
            // code.
            @Override public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                listener.onSendInviteUnknownFailure();
            }
        });
    }

    /**
     * Each status has its own callback: 200 means the email is on the whitelist, 400 means the
     * data was rejected, and 404 means the email is not listed. Any other status, or a failed
     * request, is reported as an unknown error.
     */
    public void verifyEmailAddress(String email) {
        Call<ResponseBody> call = api.validateAttendeeEmail(guideId, new ValidateEmailBody(email));
        call.enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    listener.onUserOnWhitelist(email);
                    return;
                }
                if (response.code() == 400) {
                    listener.onUserWhitelistBadData();
                    return;
                }
                if (response.code() == 404) {
                    listener.onUserNotOnWhitelist();
                    return;
                }

                listener.onUserWhitelistUnknownError();
            }

            @Override public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                t.printStackTrace();
                listener.onUserWhitelistUnknownError();
            }
        });
    }

    /**
     * The request sends only the guide id. The user argument is used just to key the stored access
     * record.
     */
    public void verifyUser(final User user) {
        Call<ResponseBody> call = api.validateAttendee(guideId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    guideAccessManager.setAccess(guideId, user, true);
                    listener.onUserVerified();
                    return;
                }
                // Both 401 and 404 count as a definite no, so access is stored as false before the
                // listener is told.
                if (response.code() == 401 || response.code() == 404) {
                    guideAccessManager.setAccess(guideId, user, false);
                    listener.onUserNotVerified();
                    return;
                }

                // For other status codes and for failures, the stored access is left unchanged, so
                // an earlier result for this user and guide still stands.
                listener.onUserVerificationError();
            }

            @Override public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                t.printStackTrace();
                listener.onUserVerificationError();
            }
        });
    }
}
