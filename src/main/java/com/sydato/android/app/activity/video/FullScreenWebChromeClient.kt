/*
 * Shows a web page's full-screen video view on top of the activity's decor view in immersive mode,
 * and undoes this when the page leaves full screen. onShowCustomView saves the requested
 * orientation and the system UI flags, and onHideCustomView restores them, so the two calls must
 * pair; the custom view and its callback are the state kept between them.
 */
package com.sydato.android.app.activity.video

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

/** Chrome client that shows a page's full-screen video view over the activity's window. */
class FullScreenWebChromeClient(private val context: Context) : WebChromeClient() {

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    private var originalSystemUiVisibility = 0

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        val activity = context as? Activity
        // Refuses a second custom view, or a context that is not an activity, by telling WebView
        // straight away that the view is hidden.
        if (activity == null || customView != null) {
            callback.onCustomViewHidden()
            return
        }
        val decor = activity.window.decorView as ViewGroup
        customView = view
        customViewCallback = callback
        originalOrientation = activity.requestedOrientation
        originalSystemUiVisibility = decor.systemUiVisibility
        decor.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onHideCustomView() {
        val activity = context as? Activity ?: return
        // No custom view is showing, so there is nothing to restore.
        val view = customView ?: return
        val decor = activity.window.decorView as ViewGroup
        decor.removeView(view)
        decor.systemUiVisibility = originalSystemUiVisibility
        activity.requestedOrientation = originalOrientation
        customViewCallback?.onCustomViewHidden()
        customView = null
        customViewCallback = null
    }
}
