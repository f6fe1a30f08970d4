/*
 * A FrameLayout that shows an avatar image and a round "change avatar" button. The button is an
 * oval with a 2dp border, and both its fill and its border change colour while it is pressed.
 * Colours are first read from app colour resources when the view is constructed. applyTheme later
 * replaces them with theme colours and rebuilds the button. Clicks on the button are passed to a
 * plain callback registered through setChangeAvatarClickListener.
 */
package com.sydato.android.feature.user.profile.edit_settings.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.util.StateSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewEditSettingsAvatarBinding
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.component.ShapeDrawableWithBorder
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.ColorUtil

class EditSettingsAvatarView : FrameLayout, AppThemeThemeable {
    private val binding = ViewEditSettingsAvatarBinding.inflate(LayoutInflater.from(context), this)
    val avatarView: ImageView = binding.editSettingsAvatar

    /**
     * These start at 0 and are filled by init(), which each constructor calls after the binding
     * has already been inflated; applyTheme overwrites them.
     */
    private var buttonPrimaryText = 0
    private var buttonPrimaryBgd = 0
    private var buttonPrimaryBgdPressed = 0
    private var rowBgd = 0
    private var rowBgdPressed = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        buttonPrimaryText = ContextCompat.getColor(context, AppResources.color.button_primary_text)
        buttonPrimaryBgd = ContextCompat.getColor(context, AppResources.color.button_primary_bgd)
        buttonPrimaryBgdPressed =
            ContextCompat.getColor(context, AppResources.color.button_primary_bgd_pressed)
        rowBgd = ContextCompat.getColor(context, AppResources.color.row_bgd)
        rowBgdPressed = ContextCompat.getColor(context, AppResources.color.row_bgd_pressed)
    }

    /**
     * Builds a new drawable on each call from the current colour fields, so callers must update
     * those fields first. The border width is 2 times the display density, truncated to whole
     * pixels; for example, density 2.75 gives 5.5, which becomes 5 px.
     */
    private fun makeButtonBackground(): Drawable {
        val normalDrawable = ShapeDrawableWithBorder(OvalShape())
        normalDrawable.strokeWidth = (2 * resources.displayMetrics.density).toInt()
        normalDrawable.strokeColor = rowBgd
        normalDrawable.paint.color = buttonPrimaryBgd

        val pressedDrawable = ShapeDrawableWithBorder(OvalShape())
        pressedDrawable.strokeWidth = (2 * resources.displayMetrics.density).toInt()
        pressedDrawable.strokeColor = rowBgdPressed
        pressedDrawable.paint.color = buttonPrimaryBgdPressed

        // The pressed state is added before the wildcard because a StateListDrawable uses the
        // first entry that matches; a wildcard placed first would hide the pressed look.
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        drawable.addState(StateSet.WILD_CARD, normalDrawable)
        return drawable
    }

    /**
     * The pressed fill is not read from the theme; it is derived from the normal fill by
     * lightening or darkening it by 0.08. The background and tint are then reapplied so a theme
     * change shows at once.
     */
    override fun applyTheme(theme: AppTheme) = with(theme) {
        buttonPrimaryText = get(ThemeColor.BUTTON_PRIMARY_TEXT).toInt()
        rowBgd = get(ThemeColor.ROW_BGD).toInt()
        rowBgdPressed = get(ThemeColor.ROW_BGD_PRESSED).toInt()
        buttonPrimaryBgd = get(ThemeColor.BUTTON_PRIMARY_BGD).toInt()
        buttonPrimaryBgdPressed =
            ColorUtil.lightenOrDarkenColorByAmount(buttonPrimaryBgd, 0.08f, true)
        binding.editSettingsChangeAvatar.background = makeButtonBackground()
        binding.editSettingsChangeAvatar.setColorFilter(buttonPrimaryText)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // In the layout editor preview, the button's background and colour filter are left unset.
        if (isInEditMode) return

        // Colours are captured here. Later applyTheme calls rebuild this background and filter.
        binding.editSettingsChangeAvatar.background = makeButtonBackground()
        binding.editSettingsChangeAvatar.setColorFilter(buttonPrimaryText)
    }

    /**
     * Each call replaces any earlier listener, and the clicked View is not passed to the callback.
     */
    fun setChangeAvatarClickListener(onClick: () -> Unit) {
        binding.editSettingsChangeAvatar.setOnClickListener { onClick() }
    }
}
