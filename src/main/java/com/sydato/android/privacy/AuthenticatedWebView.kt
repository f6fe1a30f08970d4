/*
 * WebView that runs pages with JavaScript and DOM storage enabled and exposes a JavaScript bridge
 * built from the current session state. loadUrl records the requested URL and clears the one-shot
 * flag. The client callbacks then report loading complete once per load, report errors only for
 * the main page, and forward window-close requests to a listener. While attached to a window it
 * listens for current-user changes and reloads.
 */
package com.sydato.android.privacy

import org.greenrobot.eventbus.EventBus

import org.greenrobot.eventbus.Subscribe

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.sydato.persistence.BaseSessionState
import com.sydato.util.eventbus.CurrentUserUpdatedEvent

import org.greenrobot.eventbus.ThreadMode

class AuthenticatedWebView(context: Context, attrs: AttributeSet?)
    : WebView(context, attrs) {
    /**
     * Receives completion, close and error callbacks; all calls are null-safe, so events are
     * dropped while it is unset.
     */
    var listener: Listener? = null
    var currentUrl: String? = null
    /**
     * Guards against repeated completion reports, since page callbacks can fire several times per
     * load; it is reset only by loadUrl.
     */
    var once = false

    init {
        this.webViewClient = object : WebViewClient() {
            // The platform calls onPageCommitVisible only on API 23 and later.
            @TargetApi(23)
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                if (isMarshmallow() && url!!.contains(currentUrl!!) &&
                        !once) {
                    once = true
                    listener?.onLoadingComplete()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!isMarshmallow() && url!!.contains(currentUrl!!) && !once) {
                    once = true
                    listener?.onLoadingComplete()
                }
            }

            override fun onReceivedError(view: WebView?,
                                         errorCode: Int,
                                         description: String?,
                                         failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Compares the failing URL with the view's current URL, so errors from
                // sub-resources such as images do not end the screen.
                if (this@AuthenticatedWebView.url == failingUrl) {
                    listener?.onError()
                }
            }

            override fun onReceivedHttpError(view: WebView?,
                                             request: WebResourceRequest,
                                             errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                // Only an HTTP error on the main document is reported, using the same main-URL
                // rule as above.
                if (request.url.toString() == this@AuthenticatedWebView.url) {
                    listener?.onError()
                }
            }
        }

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        this.webChromeClient = object : WebChromeClient() {
            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                listener?.onCloseWindow()
            }
        }

        // The page reaches this object through the global JavaScript name given here, which only
        // works because JavaScript is enabled above.
        this.addJavascriptInterface(GDPRAuthInterface(BaseSessionState.getInstance()), "GuidebookAuth")
    }

    override fun loadUrl(url: String) {
        // The state is reset before the load starts, so callbacks from the new page are compared
        // against the new URL.
        once = false
        currentUrl = url
        super.loadUrl(url)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is tied to attachment, so a detached view receives no user-change events.
        // Attach and detach calls must stay paired, or the event bus registration fails.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cuue: CurrentUserUpdatedEvent) {
        // Reloads the page only after something has been loaded. A reload does not go through
        // loadUrl, so the once flag stays set and no second completion is reported.
        if (currentUrl != null) {
            reload()
        }
    }

    // Loading completion is always reported from onPageCommitVisible
    private fun isMarshmallow(): Boolean {
        return true
    }

    interface Listener {
        fun onLoadingComplete()
        fun onCloseWindow()
        fun onError()
    }
}
