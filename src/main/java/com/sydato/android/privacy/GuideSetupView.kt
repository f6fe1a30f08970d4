/*
 * Lays out the guide setup screen in code and loads the onboarding page into it. setupWebView
 * takes the page address and a listener for the page's callbacks, and turns the spinner on before
 * the load starts. setLoading turns the spinner on or off afterwards.
 */
package com.sydato.android.privacy

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.sydato.persistence.guideset.guide.Guide

/** The guide setup screen: a toolbar over the authenticated onboarding web page and its spinner. */
class GuideSetupView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val toolbar: Toolbar = Toolbar(context)
    private val webView = AuthenticatedWebView(context, null)
    private val loading = ProgressBar(context)

    init {
        orientation = VERTICAL
        addView(toolbar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val content = FrameLayout(context)
        content.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        content.addView(loading, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // A height of zero with a weight of 1 makes the web page and the spinner fill all the
        // height left under the toolbar.
        addView(content, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /**
     * Without a guide, the toolbar subtitle stays as it was. The listener is set before loadUrl so
     * that callbacks from this load reach it.
     */
    fun setupWebView(guide: Guide?, url: String, listener: AuthenticatedWebView.Listener) {
        guide?.let { toolbar.subtitle = it.name }
        webView.listener = listener
        setLoading(true)
        webView.loadUrl(url)
    }

    fun setLoading(isLoading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no space in the frame.
        loading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
