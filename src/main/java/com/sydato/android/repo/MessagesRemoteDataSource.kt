/*
 * Downloads an inbox's messages from the API host as a JSON array and turns each element into a
 * Message. fetchLatestMessages runs the blocking request on the IO dispatcher through the
 * companion's getMessageFromGears. That method builds the URL, sends the session state as the
 * AUTHORIZATION header when present and reads the whole body. Request and parse failures collapse
 * to an empty array, so the caller gets an empty list instead of an exception.
 */
package com.sydato.android.repo

import android.content.Context
import android.text.TextUtils
import com.sydato.android.di.IoDispatcher
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.Message
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.ApiUtils
import com.sydato.rest.Settings
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.apache.commons.io.IOUtils
import org.json.JSONArray
import org.json.JSONException

@Singleton
class MessagesRemoteDataSource @Inject constructor(
    private val context: Context,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {

    suspend fun fetchLatestMessages(inboxId: Int, minId: Long, guide: Guide): List<Message> = withContext(ioDispatcher) {
        val productIdentifier = guide.productIdentifier

        val messagesFromMiddleware = getMessageFromGears(context, inboxId, productIdentifier, minId)
        val messages = mutableListOf<Message>()

        // Each element is read with optJSONObject, so an element that is not a JSON object reaches
        // Message.fromJson as null.
        for (i in 0 until messagesFromMiddleware.length()) {
            val message = Message.fromJson(messagesFromMiddleware.optJSONObject(i))
            messages.add(message)
        }

        messages
    }

    companion object {

        private fun makeMessageRequestUrl(context: Context, inboxId: Int, productIdentifier: String, minId: Long): URL {
            try {
                var urlString = Settings.getAPIHost(context) + String.format("/service/v2/guides/%s/messages/", productIdentifier)
                // For example, inbox 3 with minId 120 appends ?inbox_id=3&min_id=120 to the
                // guide's messages path.
                urlString += String.format("?inbox_id=%d&min_id=%d", inboxId, minId)
                return URL(urlString)
            } catch (e: MalformedURLException) {
                // MalformedURLException is an IOException, but wrapping it makes it unchecked, so
                // it escapes the handlers in getMessageFromGears and reaches the caller.
                throw RuntimeException(e)
            }
        }

        @JvmStatic
        fun getMessageFromGears(context: Context, inboxId: Int, productIdentifier: String, minId: Long): JSONArray {
            try {
                val url = makeMessageRequestUrl(context, inboxId, productIdentifier, minId)
                val connection = url.openConnection()
                ApiUtils.setHeaders(connection)
                val sessionState = BaseSessionState.getInstance().data
                // The header is left out when the session state is null or empty.
                if (!TextUtils.isEmpty(sessionState)) {
                    connection.setRequestProperty("AUTHORIZATION", sessionState)
                }
                // use closes the stream and finally disconnects the connection, even when reading
                // throws.
                val responseString = try {
                    connection.getInputStream().use { IOUtils.toString(it) }
                } finally {
                    (connection as? HttpURLConnection)?.disconnect()
                }
                return JSONArray(responseString)
            } catch (e: JSONException) {
                e.printStackTrace()
                // Fall back to an empty array when the response can't be parsed.
                return JSONArray()
            } catch (e: IOException) {
                e.printStackTrace()
                // Fall back to an empty array when the request fails.
                return JSONArray()
            }
        }
    }

}
