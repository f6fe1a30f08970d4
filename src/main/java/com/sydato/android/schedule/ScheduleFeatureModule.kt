package com.sydato.android.schedule

import android.app.Activity
import com.sydato.module_common.FeatureModule
import com.sydato.util.router.FragmentResolver

/** The schedule feature: schedule URIs open [ScheduleActivity]; in a guide menu [ScheduleProvider] builds the same screen. */
class ScheduleFeatureModule : FeatureModule {

    override fun getFragmentProviderClass(): Class<out Activity> = ScheduleActivity::class.java

    override fun createFragmentProvider(): FragmentResolver.Provider = ScheduleProvider()
}
