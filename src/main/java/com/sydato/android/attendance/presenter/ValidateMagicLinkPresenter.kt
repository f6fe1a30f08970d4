/*
 * Sends a magic-link token to the attendance API and turns the asynchronous reply into one of
 * three listener callbacks. A successful reply with a body passes the user data on. Any other
 * reply has its error body parsed with the shared Gson instance. An error payload with a context
 * is reported as an invalid token, carrying the guide id and space uid, while a network failure,
 * an unparseable body or a missing context is reported as unknown.
 */
package com.sydato.android.attendance.presenter

import com.google.gson.Gson
import com.sydato.android.attendance.model.MagicLinkTokenErrorResponse
import com.sydato.android.attendance.model.ValidateMagicLinkTokenRequest
import com.sydato.android.attendance.model.ValidateMagicLinkTokenResponse
import com.sydato.android.attendance.util.AttendanceApi
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ValidateMagicLinkPresenter(
    val api: AttendanceApi,
    val listener: Listener
) {

    interface Listener {
        fun onTokenValid(userData: ValidateMagicLinkTokenResponse)
        fun onTokenInvalid(guideId: Int, spaceUid: String)
        fun onTokenFailureUnknown()
    }

    fun validateToken(token: String) {

        // enqueue returns at once and the result arrives later in exactly one of the two
        // callbacks, so each validateToken call ends in exactly one listener method.
        api.validateMagicLinkToken(ValidateMagicLinkTokenRequest(token)).enqueue(object: Callback<ValidateMagicLinkTokenResponse> {
            override fun onFailure(call: Call<ValidateMagicLinkTokenResponse>, t: Throwable) {
                listener.onTokenFailureUnknown()
            }

            override fun onResponse(
                call: Call<ValidateMagicLinkTokenResponse>,
                response: Response<ValidateMagicLinkTokenResponse>
            ) {
                // A 2xx response with no body falls through to the error branch; without a readable
                // error payload it is reported as unknown.
                if (response.isSuccessful && response.body() != null) {
                    listener.onTokenValid(response.body()!!)
                } else {
                    val gson = RetrofitProvider.getGson()
                    val errorResponse = try {
                        // A null error body gives fromJson a null string, which yields null;
                        // malformed JSON or a read error throws, and the catch maps it to null as
                        // well.
                        gson.fromJson(response.errorBody()?.string(), MagicLinkTokenErrorResponse::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    // A null here covers both an unparsed body and a payload that parsed but lacks
                    // a context; both end as an unknown failure.
                    val context = errorResponse?.context
                    if (context == null) {
                        listener.onTokenFailureUnknown()
                    } else {
                        listener.onTokenInvalid(context.guideId, context.spaceUid)
                    }
                }
            }
        })

    }

}
