/*
 * Tracks whether the app as a whole is in the foreground by watching activity resume and pause
 * events, and reports each transition to the tracker. A resume at once marks the app as foreground
 * and cancels any pending check. A pause schedules a delayed check on the main thread. That check
 * reports background only if no activity has resumed in the meantime, so moving between activities
 * does not count as leaving the app.
 */
package com.sydato.android.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.sydato.android.controller.analytics.KinesisTracker
import java.lang.ref.WeakReference

class KinesisActivityLifecycleCallbacks(private val mKinesisTracker: KinesisTracker) : Application.ActivityLifecycleCallbacks {
    private val mHandler = Handler(Looper.getMainLooper())

    private var mCurrentActivity: WeakReference<Activity>? = null

    private var mIsForeground = false
    private var mPaused = true
    private var check: Runnable? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {
        mCurrentActivity = null

        mPaused = true

        if (check != null) {
            mHandler.removeCallbacks(check!!)
        }

        // For example, if activity A pauses and activity B resumes 200 ms later, the resume
        // cancels this runnable before it runs, so no background event fires.
        mHandler.postDelayed(Runnable {
            if (mIsForeground && mPaused) {
                mIsForeground = false
                mKinesisTracker.onApplicationBackground()
            }
        }.also { check = it }, CHECK_DELAY)
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = WeakReference(activity)

        mPaused = false

        // Foreground is reported only on a change from background, so repeated resumes do not send
        // it twice.
        val wasBackground = !mIsForeground
        mIsForeground = true

        if (check != null) {
            mHandler.removeCallbacks(check!!)
        }

        if (wasBackground) {
            mKinesisTracker.onApplicationForeground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    companion object {
        /**
         * Delay in milliseconds between a pause and the background check.
         */
        private const val CHECK_DELAY = 500L
    }
}
