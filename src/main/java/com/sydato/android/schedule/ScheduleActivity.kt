/*
 * Hosts a ScheduleContainerFragment as its single fragment and gives two ways to launch it: one
 * filtered to a single track, and one set to either the attending-only or the full schedule.
 * makeFragment keeps a reference to the fragment it creates so that refresh can forward to it. It
 * also copies the activity's extras onto the fragment, so whatever the start helpers put into the
 * intent reaches the fragment.
 */
package com.sydato.android.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.sydato.android.schedule.fragment.ScheduleContainerFragment
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.SingleFragmentModuleActivity
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.filter.FilterItem
import com.sydato.util.ExtrasUtil

class ScheduleActivity : SingleFragmentModuleActivity() {

    /**
     * Set only by makeFragment, so refresh does nothing until the fragment has been made.
     */
    private var fragment: ScheduleContainerFragment? = null

    override fun makeFragment(): Fragment {
        val fragment = ScheduleContainerFragment()
        this.fragment = fragment
        ExtrasUtil.transferExtras(this, fragment)
        return fragment
    }

    fun refresh() {
        fragment?.refresh()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, track: FilterItem) {
            val intent = Intent(context, ScheduleActivity::class.java)
            // The track id goes in as a string under "tracks", next to the title, and both reach
            // the fragment through transferExtras.
            intent.putExtra("tracks", track.id.toString())
            intent.putExtra("title", track.title)
            GuideParams(GlobalsUtil.GUIDE_ID).setAsExtras(intent)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, isMySchedule: Boolean) {
            val intent = Intent(context, ScheduleActivity::class.java)
            val bundle = Bundle()
            ScheduleUtil.setIsAttending(bundle, isMySchedule)
            intent.putExtras(bundle)
            GuideParams(GlobalsUtil.GUIDE_ID).setAsExtras(intent)
            context.startActivity(intent)
        }
    }
}
