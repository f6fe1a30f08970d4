/*
 * Inflates a schedule layout into this view and exposes its list, empty state, progress bar and
 * empty-state scroller for callers to show or hide. The list's background color starts from a
 * resource, may be replaced by a theme, and is painted onto the recycler once inflation finishes.
 */
package com.sydato.android.schedule.eventlist.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ScheduleRelativeLayoutBinding
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.GBRelativeLayout

class ScheduleRelativeLayout : GBRelativeLayout, AppThemeThemeable {

    /**
     * Runs after the superclass constructor; it must stay above the view fields, which read from
     * it during initialization.
     */
    private val binding: ScheduleRelativeLayoutBinding = ScheduleRelativeLayoutBinding.inflate(LayoutInflater.from(context), this)

    val recycler: RecyclerView = binding.recycler
    val emptyState: SpaceAwareEmptyState = binding.emptyState
    val progress: ProgressBar = binding.progress
    val emptyScroll: NestedScrollView = binding.emptyScroll
    /**
     * Used as is when no theme is applied before onFinishInflate.
     */
    private var color = ContextCompat.getColor(context, AppResources.color.row_bgd)

    override fun applyTheme(theme: AppTheme?) {
        // Only stores the color; the recycler picks it up in onFinishInflate, so a theme applied
        // after that leaves the background as it was. A null theme throws here.
        color = (theme!![ThemeColor.ROW_BGD] as Number).toInt()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.recycler.setBackgroundColor(color)
    }

    /**
     * When built in code rather than from XML, onFinishInflate is not called, so the recycler
     * never receives this color.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
