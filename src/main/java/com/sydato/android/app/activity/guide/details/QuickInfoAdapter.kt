/*
 * Binds a fixed array of QuickInfoItem rows into structured_data_item_view, copying the array into
 * the adapter's items once, at construction.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import com.sydato.android.R as AppResources
import com.sydato.android.model.QuickInfoItem
import com.sydato.bindableadapter.BindableAdapter

class QuickInfoAdapter(val context: Context, quickInfo: Array<QuickInfoItem>) : BindableAdapter<QuickInfoItem, QuickInfoItemView>(
    AppResources.layout.structured_data_item_view,
) {
    init {
        addItems(quickInfo.toList())
    }
}
