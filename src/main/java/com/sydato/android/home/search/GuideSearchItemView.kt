/*
 * Shows one HomeGuide in search results, extending GuideRowView with a location subtitle, an
 * optional date line, a space badge and an action button label. bindObject lets the base class
 * bind first, then updates the space badge, the button text, the date line and the content
 * description in turn. Taps on the row and on the action button both open the guide's details.
 * setKeylineMargin lets the adapter inset the divider under every row except the last.
 */
package com.sydato.android.home.search

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.sydato.android.R
import com.sydato.android.databinding.ViewGuideSearchItemBinding
import com.sydato.android.home.feed.view.GuideRowView
import com.sydato.models.Subspace
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DateUtil
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class GuideSearchItemView : GuideRowView {
  private val binding: ViewGuideSearchItemBinding

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    val inflater = LayoutInflater.from(context)
    binding = ViewGuideSearchItemBinding.inflate(inflater, this)
  }

  /**
   * The base listener is cleared first, then the row and the action button are both pointed at
   * presentDetailsView, so tapping either opens the details view.
   */
  override fun onFinishInflate() {
    super.onFinishInflate()
    setOnClickListener(null)
    binding.guideItem.guideAction.setOnClickListener { v -> presentDetailsView() }
    setOnClickListener { v -> presentDetailsView() }
  }

  /**
   * Returns location text only when the guide has a location and null otherwise, so this text and
   * the pin icon from getSubtitleIcon always appear together.
   */
  override fun getSubtext(guide: HomeGuide?): String? {
    if (guideHasLocation(guide)) {
      return getLocationString(guide)
    }
    return null
  }

  override fun getSubtitleIcon(guide: HomeGuide?): Drawable? {
    if (guideHasLocation(guide)) {
      return DrawableUtil.createVectorDrawable(
          context,
          R.drawable.ic_pin_filled_12
      )
    }
    return null
  }

  override fun onClick() {
    presentDetailsView()
  }

  /**
   * A true flag indents the divider to line up with the row text, using getMarginStart, and false
   * runs it from the left edge. The params are assigned back so the view applies the change.
   */
  fun setKeylineMargin(shouldInsetKeyline: Boolean) {
    val layoutParams: FrameLayout.LayoutParams =
        binding.keyline.layoutParams as FrameLayout.LayoutParams
    layoutParams.leftMargin = if (shouldInsetKeyline) getMarginStart() else 0
    binding.keyline.layoutParams = layoutParams
  }

  /**
   * Adds the start margin of the content container to that of the content inside it, which is
   * where the title text begins. For example, 16 and 56 give 72.
   */
  private fun getMarginStart(): Int {
    var margin: Int =
        (binding.guideItem.contentContainer.layoutParams as FrameLayout.LayoutParams).marginStart
    margin +=
        (binding.guideItem.content
            .layoutParams
                as LinearLayout.LayoutParams).marginStart
    return margin
  }

  override fun setSubtitleText(text: String?) {
    subtitle.text = text
  }

  override fun updatePill() {
    // guide search home rows don't currently show pills, so no-op
  }

  /**
   * The base binding runs first, and each of the four updates after it sets a separate part of the
   * row.
   */
  override fun bindObject(guide: HomeGuide) {
    super.bindObject(guide)
    updateSpace(guide)
    updateActionButton(guide)
    updateSecondarySubtext(guide)
    setContentDescription(guide)
  }

  /**
   * The guide name becomes the accessibility label for the whole row.
   */
  private fun setContentDescription(guide: HomeGuide) {
    contentDescription = guide.name
  }

  /**
   * guideSet comes from the base class. A guide already in it shows OPEN_BUTTON, and any other
   * guide shows GET.
   */
  private fun updateActionButton(guide: HomeGuide) {
    if (guideSet.contains(guide.id)) {
      binding.guideItem.guideAction.setText(R.string.OPEN_BUTTON)
    } else {
      binding.guideItem.guideAction.setText(R.string.GET)
    }
  }

  /**
   * The date line shows only when the guide has both a location and a date. A guide with a date
   * but no location, or a guide with no date, hides it.
   */
  private fun updateSecondarySubtext(guide: HomeGuide) {
    if (!guideHasLocation(guide) && guideHasDate(guide)) {
      binding.guideItem.secondarySubtitleContainer.visibility = GONE
    } else if (guideHasDate(guide)) {
      if (guideHasEndDate(guide)) {
        binding.guideItem.secondarySubtitle.text = getDateRange(guide)
      } else {
        binding.guideItem.secondarySubtitle.text = getDate(guide)
      }
      binding.guideItem.secondarySubtitleContainer.visibility = VISIBLE
    } else {
      binding.guideItem.secondarySubtitleContainer.visibility = GONE
    }
  }

  /**
   * A range falling on one calendar day defers to getDate. Otherwise the start prints as MMM d: a
   * range within one month and year ends as d, yyyy, a range crossing months ends as MMM d, yyyy,
   * and a range crossing years puts the year on both sides.
   */
  private fun getDateRange(guide: HomeGuide): String {
    var builderFormat = "MMM' 'd"
    var endBuilderFormat = "d', 'yyyy"
    val startDateTime: DateTime = DateUtil.builderTimeStringToDateTime(guide.startDate)
    val endDateTime: DateTime = DateUtil.builderTimeStringToDateTime(guide.endDate)
    if (startDateTime.withTimeAtStartOfDay() == endDateTime.withTimeAtStartOfDay()) {
      return getDate(guide)
    }
    val displayYear = startDateTime.getYear() != endDateTime.getYear()
    val displayMonth = startDateTime.monthOfYear() != endDateTime.monthOfYear()
    if (displayYear || displayMonth) {
      builderFormat = "MMM' 'd"
      endBuilderFormat = "MMM' 'd', 'yyyy"
    }
    if (displayYear) {
      builderFormat = "MMM' 'd', 'yyyy"
      endBuilderFormat = "MMM' 'd', 'yyyy"
    }
    val dateFormat: DateTimeFormatter = DateTimeFormat.forPattern(builderFormat)
    val endDateFormat: DateTimeFormatter = DateTimeFormat.forPattern(endBuilderFormat)
    val start: String = dateFormat.print(startDateTime)
    val end: String = endDateFormat.print(endDateTime)
    return "$start - $end"
  }

  /**
   * Evergreen guides never count as having an end date, even if one is stored, so they always get
   * a single date.
   */
  private fun guideHasEndDate(guide: HomeGuide): Boolean {
    return !guide.isEvergreen() && !TextUtils.isEmpty(guide.getEndDate())
  }

  /**
   * Prints the start date alone, with its year, in the MMM d, yyyy pattern; the month name follows
   * the formatter's default locale.
   */
  private fun getDate(guide: HomeGuide): String {
    val dateTime: DateTime = DateUtil.builderTimeStringToDateTime(guide.startDate)
    val builderFormat = "MMM' 'd', 'yyyy"
    val dateFormat: DateTimeFormatter = DateTimeFormat.forPattern(builderFormat)
    return dateFormat.print(dateTime)
  }

  /**
   * The badge is hidden for guides with no spaces and for guides whose best space, as chosen by
   * spaceResolver, is the current space. Only a guide that resolves to another space shows that
   * space's icon and name.
   */
  private fun updateSpace(guide: HomeGuide?) {
    if (guide != null && guide.getSpaces() != null && !guide.getSpaces().isEmpty()) {
      val space: Subspace = spaceResolver.resolveOptimalSpace(guide)
      if (space.uid == SpacesManager.get().currentSpace.uid) {
        binding.guideItem.spaceContainer.visibility = GONE
      } else {
        binding.guideItem.spaceIcon.setSpace(space)
        binding.guideItem.spaceName.text = space.name
        binding.guideItem.spaceContainer.visibility = VISIBLE
      }
    } else {
      binding.guideItem.spaceContainer.visibility = GONE
    }
  }
}
