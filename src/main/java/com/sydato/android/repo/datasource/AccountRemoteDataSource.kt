/*
 * Turns a profile edit into one multipart PATCH and wraps the outcome in a NetworkResult. Each
 * non-null text field becomes a text/plain part under its backend name, and the avatar file
 * becomes an optional part. The session state's data is sent as the Authorization value. The call
 * blocks the calling thread until the backend answers or the connection fails.
 */
package com.sydato.android.repo.datasource

import com.sydato.android.model.SaveProfileResponse
import com.sydato.android.rest.api.AccountApi
import com.sydato.android.rest.api.NetworkResult
import com.sydato.models.ErrorResponse
import com.sydato.persistence.BaseSessionState
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** Sends the signed-in user's profile changes to the backend; null fields are left out. */
class AccountRemoteDataSource @Inject constructor(private val api: AccountApi) {

    fun updateCurrentUser(
        userId: Int,
        firstName: String?,
        lastName: String?,
        phoneNumber: String?,
        company: String?,
        position: String?,
        website: String?,
        contactEmail: String?,
        twitterHandle: String?,
        facebookHandle: String?,
        linkedInHandle: String?,
        avatarFile: File?
    ): NetworkResult<SaveProfileResponse> {
        // Only null values are skipped. An empty string is still sent, and values are sent without
        // trimming.
        val fields = linkedMapOf<String, RequestBody>()
        val text = MediaType.parse("text/plain")
        mapOf(
            "first_name" to firstName, "last_name" to lastName, "phone_number" to phoneNumber,
            "company" to company, "position" to position, "website" to website,
            "contact_email" to contactEmail, "twitter" to twitterHandle,
            "facebook" to facebookHandle, "linkedin" to linkedInHandle
        ).forEach { (key, value) -> if (value != null) fields[key] = RequestBody.create(text, value) }
        val avatar = avatarFile?.let {
            MultipartBody.Part.createFormData("avatar", it.name, RequestBody.create(MediaType.parse("image/*"), it))
        }
        return try {
            val response = api.updateCurrentUser(BaseSessionState.getInstance().data, userId, fields, avatar).execute()
            val body = response.body()
            when {
                // A successful code with no body is not treated as a success and falls through to
                // the branches below.
                response.isSuccessful && body != null -> NetworkResult.Success(body)
                // 401 Unauthorized becomes a not-authorized error; any other failure carries the
                // HTTP reason phrase.
                response.code() == HttpURLConnection.HTTP_UNAUTHORIZED -> NetworkResult.Error(ErrorResponse.ErrorNotAuthorized())
                else -> NetworkResult.Error(ErrorResponse.ErrorUnknown(response.message()))
            }
        } catch (e: IOException) {
            // A connection failure becomes an error of type NETWORK_ERROR that carries the
            // exception's message.
            NetworkResult.Error(object : ErrorResponse(e.message) {
                override fun getType(): TYPE = TYPE.NETWORK_ERROR
            })
        }
    }
}
