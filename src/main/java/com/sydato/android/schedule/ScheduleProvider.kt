/*
 * Supplies a new ScheduleContainerFragment, with no arguments set here, whenever FragmentResolver
 * asks this provider for one.
 */
package com.sydato.android.schedule

import androidx.fragment.app.Fragment

import com.sydato.android.schedule.fragment.ScheduleContainerFragment
import com.sydato.util.router.FragmentResolver

class ScheduleProvider : FragmentResolver.BaseProvider() {
    override fun makeFragment(): Fragment {
        return ScheduleContainerFragment()
    }
}
