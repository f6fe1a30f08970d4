/*
 * Card view that implements ConnectionCardPresenter.View and hands itself to its presenter in
 * init, so the presenter can set the avatar, title, subtitle and action button through the setters
 * here. In the other direction, button clicks and the ConnectionCardPresenterContract methods go
 * to the same presenter. The contract is delegated with Kotlin's by clause, and several members
 * are also overridden explicitly to forward to it. The two-argument constructor, used for XML
 * inflation, builds a presenter wired to Retrofit APIs, metrics, resource strings and a handler,
 * while the three-argument one accepts a presenter directly.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import com.sydato.analytics.DefaultMetrics
import com.sydato.android.R
import com.sydato.android.identity.util.ConnectionCardPresenter
import com.sydato.android.identity.util.ConnectionCardPresenterContract
import com.sydato.android.identity.util.IdentityApi
import com.sydato.attendees.NetworkingApi
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentActionableUserCard

class ConnectionCardView constructor(
    context: Context,
    attr: AttributeSet,
    private val presenter: ConnectionCardPresenter
) : ComponentActionableUserCard(context, attr), ConnectionCardPresenterContract by presenter, ConnectionCardPresenter.View {

    companion object {
        /**
         * Each call creates new IdentityApi and NetworkingApi instances and resource strings from
         * the given context, so every card built by the two-argument constructor gets its own
         * presenter.
         */
        fun makePresenter(context: Context): ConnectionCardPresenter {
            return ConnectionCardPresenter(
                RetrofitProvider.newBuilderApi(IdentityApi::class.java),
                RetrofitProvider.newBuilderApi(NetworkingApi::class.java),
                DefaultMetrics(),
                ResourceStrings(context.resources),
                AndroidHandler()
            )
        }
    }

    /**
     * One span instance per card, reused by each call to setTitle that bolds part of the title.
     */
    private val mediumTypefaceSpan = TypefaceSpan("sans-serif-medium")

    /**
     * This is the constructor used when the view is inflated from XML, and it supplies a presenter
     * from makePresenter.
     */
    constructor(context: Context, attr: AttributeSet) : this(context, attr, makePresenter(context))

    init {
        // Registers this card as the presenter's view before any click listener or setter can call
        // into it.
        presenter.setView(this)
        isClickable = true
    }

    /**
     * These forward to the presenter, and where the same member also comes from the delegated
     * contract, the explicit override is the one used.
     */
    override fun onCloseClicked() = presenter.onCloseClicked()

    override fun onAction() = presenter.onAction()

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Both buttons route to the same presenter methods as the overrides above, so a tap and a
        // direct call behave alike.
        closeButton.setOnClickListener { presenter.onCloseClicked() }
        action.setOnClickListener { presenter.onAction() }
    }

    override fun setGuide(guide: Guide) = presenter.setGuide(guide)

    override fun setScanResult(scanResult: IdentityScanResult) = presenter.setScanResult(scanResult)

    override fun setOnCloseListener(onCloseListener: () -> Unit) = presenter.setOnCloseListener(onCloseListener)

    override fun setAnonymousAvatar() {
        userAvatar.setAnonymousAvatar()
    }

    override fun setAvatarUrl(url: String, placeholderName: String) {
        userAvatar.setUrl(url, placeholderName)
    }

    override fun setPlaceholderAvatar(placeholderName: String) {
        userAvatar.setName(placeholderName)
    }

    override fun setAvatarVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden avatar takes no layout space.
        userAvatar.visibility = if (visible) { View.VISIBLE } else { View.GONE }
    }

    override fun setButtonEnabled(enabled: Boolean) {
        action.isEnabled = enabled
    }

    override fun setButtonLoading(loading: Boolean) {
        action.setLoading(loading, true)
    }

    override fun setButtonText(text: String) {
        action.text = text
    }

    override fun setButtonVisible(visible: Boolean) {
        action.visibility = if (visible) { View.VISIBLE } else { View.GONE }
    }

    override fun setSubtitle(subtitle: String) {
        this.subtitle.text = subtitle
    }

    override fun setTitle(title: String, bolded: String?) {
        if (bolded == null) {
            this.title.text = title
        } else {
            // bolded must occur in title, because indexOf gives -1 otherwise and setSpan rejects a
            // negative start. For example, title "Meet Ann Lee" with bolded "Ann" spans indices 5
            // to 8, and only the first occurrence is styled.
            val startIndex = title.indexOf(bolded)
            val spannableString = SpannableStringBuilder(title)
            spannableString.setSpan(
                mediumTypefaceSpan,
                startIndex,
                startIndex + bolded.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.title.text = spannableString
        }
    }

    /**
     * Shows a short generic toast through the view's context and changes no state of the card.
     */
    override fun onUnknownError() {
        Toast.makeText(
            context,
            R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN,
            Toast.LENGTH_SHORT
        ).show()
    }

}
