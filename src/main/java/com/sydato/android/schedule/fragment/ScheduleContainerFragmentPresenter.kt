package com.sydato.android.schedule.fragment

/** Drives the schedule container's pages and picker; so far only the picker's short-mode limit. */
class ScheduleContainerFragmentPresenter {

    companion object {
        /** At most this many days are shown as tabs in the short picker. */
        const val SHORT_PICKER_MAX = 7
    }
}
