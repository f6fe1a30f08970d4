/*
 * Wraps a WebView that plays a video page and turns its events into VideoListener callbacks.
 * loadUrl records the first URL. The WebViewClient set in onFinishInflate then loads navigation to
 * that URL's host inside the view, turns URLs whose scheme starts with gbplayer into
 * onLoaded/onError calls, and blocks other web hosts. Page errors notify the listener. If the
 * device is offline before any page has finished, they also replace the WebView with emptyWifiView
 * and destroy it. The host activity registers lifeCycleObserver and a listener, so lifecycle
 * events and results flow between the two.
 */
package com.sydato.android.app.activity.video

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import com.sydato.android.R
import com.sydato.android.databinding.ViewVideoPlayerBinding
import com.sydato.module_common.ActivityDelegate
import com.sydato.util.NetworkUtil

class VideoPlayerView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    /*
    ------------------------------------------------------------------------------------------------------
    """Variables"""
    ------------------------------------------------------------------------------------------------------
    */

    private val binding: ViewVideoPlayerBinding
    /**
     * Set by loadUrl. Its host, compared case-insensitively, decides which http(s) navigations the
     * WebView loads itself.
     */
    private var originalUrl: Uri? = null
    private var listener: VideoListener? = null
    /**
     * Becomes true at the first onPageFinished and is never reset. After that, errors no longer
     * replace the WebView with the empty state.
     */
    private var hasLoadedPage = false

    /*
    ------------------------------------------------------------------------------------------------------
    """Public"""
    ------------------------------------------------------------------------------------------------------
    */

    val lifeCycleObserver: ActivityDelegate.Observer = object : ActivityDelegate.Observer() {
        override fun onDestroy() {
            super.onDestroy()
            // clearCache(true) also deletes disk-cached files before the WebView is destroyed; the
            // view cannot be used afterwards.
            binding.webView.clearCache(true)
            binding.webView.destroy()
        }

        override fun onPause() {
            super.onPause()
            binding.webView.onPause()
        }

        override fun onRestoreInstanceState(inState: Bundle) {
            super.onSaveInstanceState(inState)
            // Restores the back/forward history that the WebView wrote into the bundle in
            // onSaveInstanceState below.
            binding.webView.restoreState(inState)
        }

        override fun onResume() {
            super.onResume()
            // A new chrome client is built on every resume, replacing the one set in
            // onFinishInflate.
            binding.webView.webChromeClient = FullScreenWebChromeClient(context)
            binding.webView.onResume()
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            binding.webView.saveState(outState)
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        binding = ViewVideoPlayerBinding.inflate(inflater, this)
    }

    /*
    ------------------------------------------------------------------------------------------------------
    """Private"""
    ------------------------------------------------------------------------------------------------------
    */

    @SuppressLint("JavascriptInterface")
    private fun setupWebViewSettings() {
        binding.webView.settings.apply {
            // JavaScript must be on for the bridge object added below to be callable. Playback may
            // start without a tap, and LOAD_NO_CACHE makes every load fetch fresh content.
            javaScriptEnabled = true
            setSupportMultipleWindows(false)
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        binding.webView.isHorizontalScrollBarEnabled = false
        binding.webView.isVerticalScrollBarEnabled = false
        // Returning true only for ACTION_MOVE consumes drag gestures, so the page cannot be
        // scrolled, while taps still reach it.
        binding.webView.setOnTouchListener(View.OnTouchListener { _, event -> event.action == MotionEvent.ACTION_MOVE })
        // Makes performClick callable from page scripts under the name given as the second
        // argument.
        binding.webView.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun performClick(url: String) {
                val uri = Uri.parse(url)
                val scheme = uri.scheme?.lowercase()
                if (scheme != "http" && scheme != "https") {
                    return
                }
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // The activity is started only when some browsable activity resolves, which avoids
                // ActivityNotFoundException. Otherwise the click is dropped without notice.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            }
        }, "ok")
    }

    private fun showEmptyStateIfNeeded() {
        // Being offline only matters before the first page finishes. For example, if the network
        // drops in the middle of a video, the loaded page stays in place.
        if (!NetworkUtil.isNetworkAvailable(context) && !hasLoadedPage) {
            binding.emptyWifiView.visibility = View.VISIBLE
            binding.webView.visibility = View.GONE
            // The WebView is destroyed, not just hidden, so the empty state is final for this
            // view.
            binding.webView.destroy()
        }
    }

    /*
    ------------------------------------------------------------------------------------------------------
    """Internal"""
    ------------------------------------------------------------------------------------------------------
    */

    fun loadUrl(url: String) {
        // Recorded before loading so that the very first shouldOverrideUrlLoading calls can
        // compare hosts against it.
        originalUrl = Uri.parse(url)
        binding.webView.loadUrl(url)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setupWebViewSettings()

        if (context is Activity) {
            binding.webView.webChromeClient = FullScreenWebChromeClient(context as Activity)
        }

        // Activity is itself a ContextWrapper. So for an Activity context this block also runs,
        // and it replaces the client above with one built from the base context.
        if (context is ContextWrapper) {
            val base = (context as ContextWrapper).baseContext
            binding.webView.webChromeClient = FullScreenWebChromeClient(base)
        }

        binding.webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                // URLs whose scheme starts with gbplayer are signals from the page and are never
                // loaded. Host onReady maps to onLoaded and onError maps to onError; any other
                // host is still consumed.
                if (uri.scheme != null && uri.scheme!!.startsWith("gbplayer")) {
                    when (uri.host) {
                        "onReady" -> {
                            listener?.onLoaded();
                            return true
                        }
                        "onError" -> {
                            listener?.onError();
                            return true
                        }
                    }
                    return true
                } else if (uri.scheme == "http" || uri.scheme == "https") {
                    val youtube = uri.host?.lowercase() == originalUrl?.host?.lowercase()
                    // Hosts that begin with zoom.us are blocked without a message. Every other
                    // foreign host is blocked with the unsupported-feature toast.
                    val zoom = uri.host?.lowercase()!!.startsWith("zoom.us")
                    if (youtube) {
                        return false
                    } else if (!zoom) {
                        Toast.makeText(context, R.string.UNSUPPORTED_FEATURE, Toast.LENGTH_SHORT).show()
                    }
                    return true
                }
                // Schemes other than http, https and gbplayer are left to the WebView.
                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // The request-based overload passes the URL to the string overload, so both API
                // paths apply the same rules.
                val uri = request.url.toString()
                return shouldOverrideUrlLoading(view, uri)
            }

            @TargetApi(23)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Subresource failures such as images or scripts are ignored; only main-frame
                // errors reach the listener.
                if (request.isForMainFrame) {
                    onReceivedError(view, error.errorCode, error.description.toString(), request.url.toString())
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // The listener is notified first, which in VideoActivity opens the error dialog.
                // The offline check comes after it.
                if (listener != null) {
                    listener!!.onError()
                }
                showEmptyStateIfNeeded()
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                // HTTP error statuses do not call the listener; they only trigger the offline
                // check.
                showEmptyStateIfNeeded()
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (listener != null) {
                    // onLoaded can fire several times: once for each finished page, plus any
                    // gbplayer onReady signal.
                    listener!!.onLoaded()
                }
                hasLoadedPage = true
            }
        }
    }

    fun registerListener(listener: VideoListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener
    }

    // callbacks for when web content is loaded or fails to load
    interface VideoListener {
        fun onError()
        fun onLoaded()
    }

}
