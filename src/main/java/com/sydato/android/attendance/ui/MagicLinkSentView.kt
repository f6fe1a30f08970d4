/*
 * Shows the confirmation after a magic link is emailed: a subtitle with the address in bold, a
 * styled resend link and an optional manual sign-in button. Both click handlers send the stored
 * email to the listener. setEmail and setListener must be called before either button is clicked,
 * because both fields are lateinit and are read at click time.
 */
package com.sydato.android.attendance.ui

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.MagicLinkSentBinding
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DrawableUtil

class MagicLinkSentView(
    context: Context,
    attrs: AttributeSet,
) : RelativeLayout(context, attrs) {

    interface Listener {
        fun onResendInviteClicked(email: String)
        fun onSignInManuallyButtonClicked(email: String)
    }

    private val binding: MagicLinkSentBinding = MagicLinkSentBinding.inflate(LayoutInflater.from(context), this)

    private val colorPrimary = AppThemeUtil.getColor(context, AppResources.color.app_bgd_icon_primary)

    private lateinit var email: String
    private lateinit var listener: Listener

    private fun getManualLoginDrawable(): Drawable {
        return DrawableUtil.tint(context, context.getDrawable(AppResources.drawable.ic_arrowforward_12), AppResources.color.app_bgd_icon_primary)
    }

    private fun getResendDrawable(): Drawable {
        return DrawableUtil.tint(context, context.getDrawable(AppResources.drawable.ic_refresh_18), AppResources.color.app_bgd_icon_primary)
    }

    /**
     * Joins the two parts with a space and styles the second part. For example, with a
     * 10-character first part, pt2Start is 11 and the colour and bold run from index 11 to the
     * end. indexOf finds the first match, so if the second part also appears inside the first, the
     * styling starts earlier.
     */
    private fun setResendEmailSpannable() {
        val pt1 = context.getString(AppResources.string.MAGIC_LINK_EMAIL_RESEND_PT_1)
        val pt2 = context.getString(AppResources.string.MAGIC_LINK_EMAIL_RESEND_PT_2)
        val spannable = SpannableStringBuilder("$pt1 $pt2")
        val pt2Start = spannable.indexOf(pt2)

        // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end take on the colour; the bold span
        // uses exclusive bounds and would not grow.
        spannable.setSpan(ForegroundColorSpan(colorPrimary), pt2Start, spannable.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), pt2Start, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.resendMagicLink.setText(spannable)
        binding.resendMagicLink.setCompoundDrawablesWithIntrinsicBounds(null, null, getResendDrawable(), null)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setResendEmailSpannable()
        // The handler reads email when clicked, so setEmail can be called after inflation.
        binding.resendMagicLink.setOnClickListener {
            listener.onResendInviteClicked(email)
        }
    }

    fun setEmail(email: String) {
        this.email = email
        // The email follows the subtitle on its own line. With a 20-character subtitle, the email
        // starts at index 21 and is bolded to the end. If the subtitle text itself contained the
        // email, indexOf would start the bold earlier.
        val subtitle = context.getString(AppResources.string.MAGIC_LINK_EMAIL_SUBTITLE) + "\n" + email
        val spannable = SpannableStringBuilder(subtitle)
        val emailRange = spannable.indexOf(email)
        spannable.setSpan(StyleSpan(Typeface.BOLD), emailRange, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.emailSent.setSubtitle(spannable)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Makes the keyline and the manual sign-in button visible and adds the arrow icon; the click
     * passes whatever email is stored at click time.
     */
    fun setManualLoginAllowed() {
        binding.keyline.visibility = View.VISIBLE
        binding.signInManuallyButton.visibility = View.VISIBLE
        binding.signInManuallyButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getManualLoginDrawable(), null)
        binding.signInManuallyButton.setOnClickListener {
            listener.onSignInManuallyButtonClicked(email)
        }
    }
}
