package com.sydato.android.schedule.adhoc.adapter

import com.sydato.android.R
import com.sydato.android.schedule.adhoc.view.AdHocLocationSelectItemView
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.persistence.guide.GuideLocation

/**
 * One [AdHocLocationSelectItemView] row per guide location; tapping a row posts its selection.
 */
class AdHocLocationSelectAdapter : BindableAdapter<GuideLocation, AdHocLocationSelectItemView>(R.layout.adhoc_location_select_item)
