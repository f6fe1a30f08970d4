/*
 * Provides a speed dial with accept and decline actions for a meeting invitation, and its main
 * button is re-themed to show the current status. setState maps a status string to a theme and
 * decides which actions stay enabled. collapseAndUpdateState delays that until the collapse
 * animation ends. Callers attach a click handler per action, and that call does nothing when no
 * view exists for the action.
 */
package com.sydato.android.app.activity.guide.details.session.action

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet

import com.sydato.android.R as AppResources
import com.sydato.ui.component.SpeedDialActionItemView.SpeedDialActionItem
import com.sydato.ui.component.SpeedDialView

class MeetingSpeedDialView(context: Context, attributeSet: AttributeSet) : SpeedDialView(context, attributeSet) {

    private val fabIconColorRes = AppResources.color.app_bgd
    /**
     * The label background reuses the main button's icon color resource.
     */
    private val labelBackgroundColorRes = fabIconColorRes
    private val labelBackgroundTextColorRes = AppResources.color.app_bgd_text_main

    private val acceptAction = SpeedDialActionItem(
        ACCEPT_ACTION,
        AppResources.color.success_primary,
        labelBackgroundColorRes,
        AppResources.drawable.ic_check_24,
        context.resources.getString(AppResources.string.ACCEPT),
        labelBackgroundColorRes,
        labelBackgroundTextColorRes
    )

    private val declineAction = SpeedDialActionItem(
        DECLINE_ACTION,
        AppResources.color.danger_primary,
        labelBackgroundColorRes,
        AppResources.drawable.ic_cancel_24,
        context.resources.getString(AppResources.string.DECLINE),
        labelBackgroundColorRes,
        labelBackgroundTextColorRes
    )

    /**
     * This item reuses DECLINE_ACTION and has no label or label colors. It never appears in
     * getActions and only themes the main button for an unknown status.
     */
    private val unselected = SpeedDialActionItem(
        DECLINE_ACTION,
        AppResources.color.app_bgd_icon_secondary,
        labelBackgroundColorRes,
        AppResources.drawable.ic_question_24,
        null, null, null
    )

    fun collapse() {
        collapseFab()
    }

    /**
     * The state is applied inside onAnimationEnd with animation, so the re-theme follows the
     * collapse instead of running during it.
     */
    fun collapseAndUpdateState(status: String?) {
        collapseFab().addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                setState(status, true)
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
    }

    /**
     * Only accept and decline are offered as items; unselected is left out.
     */
    override fun getActions() = listOf(acceptAction, declineAction)

    fun setAcceptClickListener(onClickListener: OnClickListener) {
        val actionItemView = getActionItemView(acceptAction)
        actionItemView?.setOnClickListener(onClickListener)
    }

    fun setDeclineClickListener(onClickListener: OnClickListener) {
        val actionItemView = getActionItemView(declineAction)
        actionItemView?.setOnClickListener(onClickListener)
    }

    /**
     * The match is exact. "Accepted" styles the button like accept and disables accept, so only
     * decline can be tapped, and "Rejected" does the reverse. Null or any other string, such as
     * "accepted", gives the question mark with both actions enabled.
     */
    fun setState(status: String?, shouldAnimate: Boolean) {
        val acceptActionItemView = getActionItemView(acceptAction)
        val declineActionItemView = getActionItemView(declineAction)

        when(status) {
            "Accepted" -> {
                themeFabLikeAction(acceptAction, shouldAnimate)

                acceptActionItemView?.disable()
                declineActionItemView?.enable()
            }
            "Rejected" -> {
                themeFabLikeAction(declineAction, shouldAnimate)

                acceptActionItemView?.enable()
                declineActionItemView?.disable()
            }
            else -> {
                themeFabLikeAction(unselected, shouldAnimate)
                acceptActionItemView?.enable()
                declineActionItemView?.enable()
            }
        }
    }

    companion object {
        /**
         * These ids tell the two actions apart.
         */
        private const val ACCEPT_ACTION = 1
        private const val DECLINE_ACTION = 2
    }
}
