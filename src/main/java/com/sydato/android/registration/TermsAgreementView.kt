/*
 * Custom layout that keeps its agree button disabled until both the terms of service and privacy
 * policy check boxes are checked. onFinishInflate tints the links and boxes, registers this view
 * as the check listener and wires the buttons, and every check change runs refreshAgreeButton.
 * Agree and close clicks go to onAgreementListener, and agree also records terms acceptance for
 * signUpFlow, which must be set before the button is tapped. onCreate, onSaveInstanceState and
 * reset read or write the two check states.
 */
package com.sydato.android.registration

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.sydato.analytics.DefaultMetrics
import com.sydato.android.R as AppResources
import com.sydato.android.app.activity.WebViewActivity
import com.sydato.android.databinding.ViewTermsAgreementBinding
import com.sydato.ui.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DrawableUtil

class TermsAgreementView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), CompoundButton.OnCheckedChangeListener {
    interface Listener {
        fun onAgreeClicked()
        fun onCloseClicked()
    }

    var onAgreementListener: Listener? = null
    /**
     * lateinit, so tapping agree before this is assigned throws when the metric is sent.
     */
    lateinit var signUpFlow: SignUpMetrics.SignUpFlow

    private val binding = ViewTermsAgreementBinding.inflate(LayoutInflater.from(context), this, true)

    private val tosCheckedKey = "tosChecked"
    private val privacyPolicyCheckedKey = "privacyPolicyChecked"

    private val signUpMetrics = SignUpMetrics(DefaultMetrics())

    private fun onPrivacyPolicyClicked() {
        WebViewActivity.start(context, getPrivacyPolicyUrl(context), context.getString(AppResources.string.PRIVACY_POLICY))
    }

    private fun onTermsOfServiceClicked() {
        WebViewActivity.start(context, getTermsOfServiceUrl(context), context.getString(AppResources.string.TERMS_OF_SERVICE))
    }

    private fun refreshAgreeButton() {
        // Enabled only when both boxes are checked.
        binding.agreeButton.isEnabled = binding.tosCheckBox.isChecked && binding.privacyPolicyCheckBox.isChecked
        // Cancelling the running fade first keeps quick toggles from ending on a stale alpha.
        binding.agreeButton.animate().cancel()
        binding.agreeButton.animate()
                .alpha(if (binding.agreeButton.isEnabled) 1.0f else 0.7f)
                .setDuration(150L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        refreshAgreeButton()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val linkDrawable = DrawableUtil.tint(
                context, AppResources.drawable.ic_arrowforward_12, AppResources.color.app_bgd_icon_primary)
        binding.tosLink.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, linkDrawable, null)
        binding.privacyPolicyLink.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, linkDrawable, null)
        binding.tosLink.setOnClickListener {
            onTermsOfServiceClicked()
        }
        binding.privacyPolicyLink.setOnClickListener {
            onPrivacyPolicyClicked()
        }

        val offTint = AppThemeUtil.getColor(context, AppResources.color.app_bgd_icon_secondary)
        val onTint = AppThemeUtil.getColor(context, AppResources.color.app_bgd_icon_primary)
        // Ordered to match the states below: the two checked entries get onTint and the two
        // unchecked entries get offTint, and ColorStateList uses the first state that matches.
        val tints = intArrayOf(
                onTint, onTint,
                offTint, offTint
        )
        // Covers both the framework and the UI library's checked state attribute
        val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(-R.attr.state_checked)
        )
        val sl = ColorStateList(states, tints)
        binding.tosCheckBox.backgroundTintList = sl
        binding.privacyPolicyCheckBox.backgroundTintList = sl

        binding.tosCheckBox.setOnCheckedChangeListener(this)
        binding.privacyPolicyCheckBox.setOnCheckedChangeListener(this)

        binding.agreeButton.setOnClickListener {
            // The host listener runs before the metric, and a null listener still lets the metric
            // be sent.
            onAgreementListener?.onAgreeClicked()
            signUpMetrics.onTermsAccepted(signUpFlow)
        }
        binding.close.setOnClickListener {
            onAgreementListener?.onCloseClicked()
        }

        // Applies the enabled state and alpha for whatever check states the layout starts with.
        refreshAgreeButton()
    }

    fun onCreate(savedInstanceState: Bundle) {
        // Missing keys default to false, and a changed isChecked fires onCheckedChanged once
        // listeners are attached, which refreshes the button.
        binding.tosCheckBox.isChecked = savedInstanceState.getBoolean(tosCheckedKey, false)
        binding.privacyPolicyCheckBox.isChecked = savedInstanceState.getBoolean(privacyPolicyCheckedKey, false)
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(tosCheckedKey, binding.tosCheckBox.isChecked)
        outState.putBoolean(privacyPolicyCheckedKey, binding.privacyPolicyCheckBox.isChecked)
    }

    fun reset() {
        // Unchecking through isChecked notifies the listener, so the agree button ends up disabled
        // and faded.
        binding.tosCheckBox.isChecked = false
        binding.privacyPolicyCheckBox.isChecked = false
    }
}
