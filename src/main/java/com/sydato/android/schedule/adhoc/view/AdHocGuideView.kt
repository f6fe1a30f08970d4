package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.sydato.android.R
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.util.DimensionUtil

/**
 * The row of the ad hoc event form that names the guide the event is added to: the guide's icon
 * and its name.
 */
class AdHocGuideView : LinearLayout {

    private val icon = ImageView(context)
    private val name = TextView(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = DimensionUtil.dpToPx(context, 24f)
        icon.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(icon, LayoutParams(iconSize, iconSize))
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        name.maxLines = 1
        addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = DimensionUtil.dpToPx(context, 16f)
        })
    }

    /** Shows [guide]'s icon and name; a null guide leaves the placeholder icon and no name. */
    fun bindGuide(guide: Guide?) {
        name.text = guide?.name.orEmpty()
        // The icon is a file of the guide's bundle; the largest variant on the device is shown.
        val iconUrl = guide?.summary?.iconPath
                ?.let { guide.bundle.getImageSet(it) }
                ?.maxByOrNull { it.width }
                ?.url
        if (iconUrl.isNullOrEmpty()) {
            icon.setImageResource(R.drawable.guide_icon_placeholder)
        } else {
            Picasso.with(context)
                    .load(iconUrl)
                    .placeholder(R.drawable.guide_icon_placeholder)
                    .into(icon)
        }
    }
}
