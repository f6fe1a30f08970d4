/*
 * Footer view that shows the current user's photo and name, plus a QR code button. It re-reads
 * shared global state once after inflation and again whenever a CurrentUserUpdatedEvent is
 * delivered on the main thread. It is registered on the default EventBus only while attached to a
 * window, so events posted while detached do not reach it. Its background follows the drawer
 * color, adjusted through ColorUtil, both at construction and when a theme is applied. The QR
 * button first opens IdentityActivity, and setGuideId replaces that action with a guide-specific
 * badge route.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.sydato.android.R
import com.sydato.android.databinding.ViewAttendeeFooterBinding
import com.sydato.android.feature.user.profile.UserProfileActivity
import com.sydato.android.identity.IdentityActivity
import com.sydato.common.chameleon.ThemeColor
import com.sydato.models.util.UserUtil
import com.sydato.persistence.Persistence
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import com.sydato.util.router.UriLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AttendeeFooterView constructor(
        context: Context,
        attrs: AttributeSet
) : FrameLayout(context, attrs), AppThemeThemeable {

    /**
     * Inflating with attachToParent true adds the layout as this FrameLayout's child, and since
     * this initializer precedes the init block, the bound views exist by the time init runs.
     */
    private val binding: ViewAttendeeFooterBinding =
        ViewAttendeeFooterBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setColor(AppThemeUtil.getColor(context, R.color.drawer_bgd))
        outlineProvider = ViewOutlineProvider.BOUNDS
    }

    private fun refresh() {
        // The user is read from the global on every refresh, so code that changes it only needs to
        // post a CurrentUserUpdatedEvent to update the footer.
        if (GlobalsUtil.CURRENT_USER == null) {
            // Reset
            binding.attendeeContent.visibility = View.GONE
            // Clearing the listener makes taps on the photo do nothing while no user is set.
            binding.attendeePhoto.setOnClickListener(null)
        } else {
            // Set current user info
            binding.attendeeContent.visibility = View.VISIBLE
            GlobalsUtil.CURRENT_USER!!.let {
                binding.attendeePhoto.setUser(it)
                binding.attendeeName.text = UserUtil.getName(context, it.firstName, it.lastName)
                binding.attendeePhoto.setOnClickListener { UserProfileActivity.start(context) }
            }
        }
        // showGuidebookId is a nullable Boolean, so null and false both hide the QR button and
        // only true shows it.
        val showGuidebookId = SpacesManager.get().currentSpace.showGuidebookId
        if (showGuidebookId == null) {
            binding.attendeeQRCode.visibility = View.GONE
        } else {
            binding.attendeeQRCode.visibility = if (showGuidebookId) View.VISIBLE else View.GONE
        }
    }

    private fun setColor(@ColorInt color: Int) {
        // The background is never the raw color: it is always passed through ColorUtil with amount
        // 0.03 first.
        setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(color, 0.03f, true))
    }

    override fun applyTheme(theme: AppTheme) {
        // The theme value is cast to Int, so a non-Int entry for DRAWER_BGD throws
        // ClassCastException.
        setColor(theme.get(ThemeColor.DRAWER_BGD) as Int)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This registration is paired with the unregister in onDetachedFromWindow, so the bus
        // drops its reference to the view once the view leaves the window.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cuue: CurrentUserUpdatedEvent) = refresh()

    /**
     * Fills the footer once after inflation and sets the default QR action, which a later
     * setGuideId call overrides.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        refresh()
        binding.attendeeQRCode.setOnClickListener { IdentityActivity.start(context) }
    }

    fun setGuideId(guideId: Long) {
        // If the guide has sponsors, adjust padding
        val sponsorPersistence = Persistence.SPONSOR_PERSISTENCE.get(guideId)
        // With any sponsors the padding is 8dp on top and 4dp at the bottom, and without sponsors
        // it is 12dp on both, while the existing start and end padding are kept.
        val hasSponsors = sponsorPersistence.size(guideId) > 0
        val padTopDp = if (hasSponsors) 8f else 12f
        val padTop = DimensionUtil.dpToPx(context, padTopDp)
        val padBottomDp = if (hasSponsors) 4f else 12f
        val padBottom = DimensionUtil.dpToPx(context, padBottomDp)
        binding.attendeeContent.setPaddingRelative(
                binding.attendeeContent.paddingStart, padTop,
                binding.attendeeContent.paddingEnd, padBottom)

        // Replaces the IdentityActivity listener set in onFinishInflate, so from here on the QR
        // button launches the attendee-badge route for this guide id through UriLauncher.
        binding.attendeeQRCode.setOnClickListener {
            UriLauncher.launch("gb://guide/$guideId/attendee-badge", context)
        }
    }

}
