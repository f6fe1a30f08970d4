/*
 * Shows a header for one date: a styled label made of the weekday, month and year, next to a
 * DayView that is always drawn in SELECTED mode.
 */
package com.sydato.android.schedule.picker.ui.day

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ScheduleSingleDayViewBinding
import com.sydato.android.schedule.picker.ui.DayView
import com.sydato.ui.util.AppThemeUtil
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class SingleDayView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val binding: ScheduleSingleDayViewBinding = ScheduleSingleDayViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setDate(date: LocalDate) {
        // Joda formats this with the default locale. The result is the full weekday name, a comma,
        // then the month name and a four-digit year, with no day number.
        val dateString = date.toString(DateTimeFormat.forPattern("EEEE, MMMM yyyy"))

        // Spans for the day name and for the rest of the date after the comma
        val appBfontFamily = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        // The first comma divides the text, so the weekday name is everything before it.
        val firstCommaIndex = dateString.indexOf(",")

        val spannable = SpannableStringBuilder(dateString)
        val font = TypefaceSpan("sans-serif-medium")
        // The medium sans-serif face covers only the range from 0 up to the comma, which is the
        // weekday name.
        spannable.setSpan(font, 0, firstCommaIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val colorSpan = ForegroundColorSpan(AppThemeUtil.getColor(context, AppResources.color.app_bgd_text_sub))
        // The secondary color starts at the comma itself, so the comma is colored along with the
        // month and year.
        spannable.setSpan(colorSpan, firstCommaIndex, dateString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        binding.dayLabel.text = spannable
        // The third argument is false here, in the position where MonthPageView passes its
        // isEnabled result.
        binding.dayView.setDate(date, DayView.Mode.SELECTED, false)
        binding.dayView.setDateTextSize(14.0f)
    }
}
