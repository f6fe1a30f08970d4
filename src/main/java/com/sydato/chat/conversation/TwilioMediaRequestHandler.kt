/*
 * Lets Picasso load Twilio chat media through a custom URI scheme, serving the bytes from a
 * file-backed LRU cache or downloading them when the cache misses. Callers first register each
 * Message.Media in a static map with addMedia and build its URI with makeUriForMedia. Later, load
 * looks the media up by the URI host, which holds the sid. On a miss, load downloads into a temp
 * file and blocks until the Twilio callbacks report an end. It then hands the file to the cache
 * and streams the cached entry back.
 */
package com.sydato.chat.conversation

import android.content.Context
import android.os.Debug
import android.util.Log
import com.sydato.util.FileUtils
import com.sydato.util.filelrucache.AndroidFileLRUCache
import com.sydato.util.filelrucache.FileLRUCache
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import com.twilio.chat.ErrorInfo
import com.twilio.chat.Message
import com.twilio.chat.ProgressListener
import com.twilio.chat.StatusListener
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

class TwilioMediaRequestHandler(
        private val context: Context
) : RequestHandler() {

    companion object {

        val scheme = "twilio-image"

        /**
         * Shared by every instance and thread. load uses `!!` on its lookup, so addMedia must have
         * run for a sid before Picasso requests that sid.
         */
        private val mediaMap = ConcurrentHashMap<String, Message.Media>()

        @JvmStatic
        fun addMedia(media: Message.Media) {
            mediaMap[media.sid] = media
        }

        @JvmStatic
        fun makeUriForMedia(media: Message.Media): String  {
            return "$scheme://${media.sid}"
        }

        /**
         * Reassigned in init, so it holds the cache of the most recently constructed handler.
         */
        var cache: AndroidFileLRUCache? = null

    }

    private fun log(error: String) {
        Log.d("TwilioMediaRequestHandl", error)
    }

    /**
     * The size argument works out to 5 × 1024 × 1024 × 20 = 104,857,600.
     */
    private val fileCache: FileLRUCache = AndroidFileLRUCache(context, "twilio_media", 5L * 1024L * 1024L * 20L)

    init {
        TwilioMediaRequestHandler.cache = fileCache as AndroidFileLRUCache
    }

    override fun canHandleRequest(data: Request): Boolean {
        // Requests with another scheme or an empty host are left to Picasso's other handlers.
        return data.uri.scheme == scheme && !data.uri.host.isNullOrEmpty()
    }


    override fun load(request: Request, networkPolicy: Int): Result? {

        if(Debug.isDebuggerConnected()) {
            Debug.waitForDebugger()
        }

        val sid = request.uri.host!!
        val media = mediaMap[sid]!!

        // A cache hit is reported to Picasso as DISK and needs no media lookup beyond the map
        // entry.
        if(fileCache.hasFile(sid)) {
            val stream = FileInputStream(fileCache.getFile(sid)!!)
            return Result(stream, Picasso.LoadedFrom.DISK)
        } else {

            val file = FileUtils.createTempFile(context)

            val fileStream = FileOutputStream(file)
            val bufferedStream = BufferedOutputStream(fileStream)
            var failed = false
            // load must return its Result synchronously, so this latch turns the callback-based
            // download into a blocking wait.
            val latch = CountDownLatch(1)

            media.download(bufferedStream, object : StatusListener() {
                override fun onSuccess() {

                }
                override fun onError(errorInfo: ErrorInfo) {
                    super.onError(errorInfo)
                    log(errorInfo.message)
                    // Written on the callback thread and read after await; countDown happening
                    // before await returns makes this write visible to load.
                    failed = true

                    latch.countDown()
                }

            }, object : ProgressListener() {
                override fun onStarted() {
                    log("sid: $sid started")
                }

                override fun onProgress(bytes: Long) {
                    log("sid: $sid progress: ${bytes.toFloat() / media.size.toFloat()}")
                }

                override fun onCompleted(mediaSid: String?) {
                    log("sid: $sid complete!")
                    // The end of a successful download is signalled here, because onSuccess is
                    // left empty.
                    latch.countDown()
                }

            })

            latch.await()

            // Flushing and closing before putFile makes sure every buffered byte is in the file
            // the cache receives.
            bufferedStream.flush()
            bufferedStream.close()
            if(failed) {
                file.delete()
                return null
            }

            fileCache.putFile(sid, file)
            file.delete()
            // The stream is opened on what the cache returns for sid, not on the temp file deleted
            // above; the result is reported as NETWORK.
            val stream = FileInputStream(fileCache.getFile(sid)!!)

            return Result(stream, Picasso.LoadedFrom.NETWORK)

        }

    }

}
