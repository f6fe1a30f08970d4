/*
 * A tab in the date picker that shows one date's day number and short weekday name, and highlights
 * itself when a DaySelectedEvent names that date. The constructors load the colors from resources
 * and applyTheme can replace them, and the tabSelected setter paints with whatever values those
 * fields hold at the time. The view is registered on the default EventBus only while attached to a
 * window, so events posted while it is detached leave its state unchanged. setTabDate supplies the
 * date that incoming events are compared against.
 */
package com.sydato.android.schedule.picker.ui.day

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ScheduleViewPickerShortTabBinding
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.GBRelativeLayout
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.LocalDate
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date tab view to be displayed in the date picker
 */
class ScheduleTabView : GBRelativeLayout, AppThemeThemeable {

    /**
     * Replaces the constructor defaults with theme colors. Each entry must be an Int or the cast
     * throws. The background is shifted by 0.05 exactly as in the constructors.
     */
    override fun applyTheme(theme: AppTheme) {
        pickerIconPrimary = theme[ThemeColor.PICKER_ICON_PRIMARY] as Int
        pickerTextSub = theme[ThemeColor.PICKER_TEXT_SUB] as Int
        pickerTextMain = theme[ThemeColor.PICKER_TEXT_MAIN] as Int
        // Of the five color fields, this is the only one assigned outside its declaration, so
        // until applyTheme runs it keeps its initial value of 0.
        pickerTextSelected = theme[ThemeColor.PICKER_TEXT_SELECTED] as Int
        pickerBgd = ColorUtil.lightenOrDarkenColorByAmount(theme[ThemeColor.PICKER_BGD] as Int, 0.05f, true)
    }

    /**
     * This is the value onEvent compares against. It stays null until setTabDate runs.
     */
    var date: LocalDate? = null
    /**
     * Holds the milliseconds since the epoch of the Date that Joda's toDate gives for this date,
     * which is midnight in the default time zone. It is always set together with date.
     */
    var time: Long? = null

    var tabSelected = false
        set(tabSelected) {
            // The setter repaints on every assignment, even when the value does not change, so
            // assigning the current value again repaints with the current color fields.
            field = tabSelected
            if (tabSelected) {
                binding.dateDayOfWeek.setTextColor(pickerIconPrimary)
                binding.dateNumberView.setTextColor(pickerTextSelected)
                binding.selectedCircle.setColorFilter(pickerIconPrimary)
            } else {
                binding.dateDayOfWeek.setTextColor(pickerTextSub)
                binding.dateNumberView.setTextColor(pickerTextMain)
                binding.selectedCircle.setColorFilter(pickerBgd)
            }
        }

    constructor(context: Context) : super(context) {
        // The layout is attached to this view, and its root is then sized from the two dimension
        // resources, truncated to whole pixels, and centered horizontally.
        binding = ScheduleViewPickerShortTabBinding.inflate(LayoutInflater.from(context), this, true)
        val lp = RelativeLayout.LayoutParams(
                resources.getDimension(AppResources.dimen.schedule_picker_short_tab_width).toInt(),
                resources.getDimension(AppResources.dimen.schedule_picker_short_tab_height).toInt())
        lp.addRule(CENTER_HORIZONTAL)
        binding.root.layoutParams = lp

        // Get picker color values
        pickerIconPrimary = AppThemeUtil.getColor(context, AppResources.color.picker_icon_primary)
        pickerTextSub = AppThemeUtil.getColor(context, AppResources.color.picker_text_sub)
        pickerTextMain = AppThemeUtil.getColor(context, AppResources.color.picker_text_main)
        pickerBgd = ColorUtil.lightenOrDarkenColorByAmount(
                AppThemeUtil.getColor(context, AppResources.color.picker_bgd), 0.05f, true)

    }

    /**
     * This constructor repeats the one-argument constructor and is the one used when the view is
     * inflated from XML with attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = ScheduleViewPickerShortTabBinding.inflate(LayoutInflater.from(context), this, true)

        val lp = RelativeLayout.LayoutParams(
                resources.getDimension(AppResources.dimen.schedule_picker_short_tab_width).toInt(),
                resources.getDimension(AppResources.dimen.schedule_picker_short_tab_height).toInt())
        lp.addRule(CENTER_HORIZONTAL)
        binding.root.layoutParams = lp

        // Get picker color values
        pickerIconPrimary = AppThemeUtil.getColor(context, AppResources.color.picker_icon_primary)
        pickerTextSub = AppThemeUtil.getColor(context, AppResources.color.picker_text_sub)
        pickerTextMain = AppThemeUtil.getColor(context, AppResources.color.picker_text_main)
        pickerBgd = ColorUtil.lightenOrDarkenColorByAmount(
                AppThemeUtil.getColor(context, AppResources.color.picker_bgd), 0.05f, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration happens only once the view is on screen, so only attached tabs receive
        // selection events.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // The view unregisters before the superclass detach, so no event reaches it once detaching
        // has begun.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(daySelectedEvent: DaySelectedEvent) {
        // Every attached tab receives each event. The tab whose date equals the event's day
        // selects itself, and all the others deselect.
        tabSelected = daySelectedEvent.day == date
    }

    fun setTabDate(tabDate: LocalDate) {
        date = tabDate
        time = tabDate.toDate().time
        // The day of the month is shown without padding, so the 5th shows as "5".
        binding.dateNumberView.text = String.format("%d", tabDate.dayOfMonth)
        // "EEE" gives the abbreviated weekday name in the default locale, such as "Mon" in
        // English.
        binding.dateDayOfWeek.text = SimpleDateFormat("EEE", Locale.getDefault())
            .format(tabDate.toDate())
        // LocalDate.toString yields the ISO form yyyy-MM-dd, which is used here as the
        // accessibility description.
        contentDescription = tabDate.toString()
    }

    /**
     * These are ARGB color ints read by the tabSelected setter.
     */
    private var pickerIconPrimary = 0
    private var pickerTextSub = 0
    private var pickerTextMain = 0
    private var pickerTextSelected = 0
    private var pickerBgd = 0
    private val binding: ScheduleViewPickerShortTabBinding
}
