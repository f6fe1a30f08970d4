/*
 * Shows the full guest list for one schedule item. It is launched through the companion
 * startActivity, which puts the schedule item id and the guide parameters into the intent.
 * onCreate inflates the layout and passes the id and guide to allGuestView.onCreate. It then
 * titles the embedded toolbar, installs it as the action bar and gives it a cancel-style back
 * icon.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ActivityViewGuestsBinding
import com.sydato.module_common.GuideParams
import com.sydato.ui.util.ActionBarUtil

class ViewAllGuestActivity : Hilt_ViewAllGuestActivity() {
    private lateinit var binding: ActivityViewGuestsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewGuestsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent.extras
        // Bundle.getLong returns 0 for a missing key, so the id is null only when the intent has
        // no extras at all.
        val scheduleItemId: Long? = extras?.getLong(SCHEDULE_ITEM_ID)
        if (scheduleItemId != null) binding.allGuestView.onCreate(scheduleItemId, guide)
        else binding.allGuestView.onCreate(null, guide)

        binding.allGuestView.toolbar.setTitle(AppResources.string.ADHOC_SESSION_GUESTS)

        setSupportActionBar(binding.allGuestView.toolbar)

        ActionBarUtil.setBackButtonIcon(
            this,
            AppResources.drawable.ic_cancel_24,
            AppResources.color.navbar_icon_primary,
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button behaves like the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns false for every item, including home, so the event is not marked as consumed.
        return false
    }

    companion object {
        private const val SCHEDULE_ITEM_ID = "SCHEDULE_ITEM_ID"
        fun startActivity(
            context: Context,
            guideId: Long,
            scheduleItemId: Long,
        ) {
            val intent = Intent(context, ViewAllGuestActivity::class.java)
            // Read back under the same key in onCreate.
            intent.putExtra(SCHEDULE_ITEM_ID, scheduleItemId)

            GuideParams(guideId).setAsExtras(intent)
            context.startActivity(intent)
        }
    }
}
