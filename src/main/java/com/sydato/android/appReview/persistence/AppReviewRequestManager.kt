/*
 * Decides when to show the in-app review dialog and records each prompt and the user's response to
 * it. Session events arrive through logSessionAdded or logSessionDurationReached, and both run the
 * same check. Only a session add increments the stored counter. The counters, the last-prompt
 * timestamp and the opt-out flag are all kept in the persister. The review metrics object reports
 * prompts, taps and dismissals together with the current attempt count.
 */
package com.sydato.android.appReview.persistence

import android.content.Context

import com.sydato.android.appReview.AppReviewDialog
import com.sydato.experiments.ExperimentsCacheManager
import com.sydato.experiments.appReview.ReviewSolicitationMetrics
import com.sydato.persistence.BaseSessionState
import com.sydato.util.DateProvider

import java.util.concurrent.TimeUnit

class AppReviewRequestManager(

    private val dateProvider: DateProvider,
    private val persister: AppReviewPersister,

    ) {

    private val metrics = ReviewSolicitationMetrics()

    enum class Action {
        SESSION_ADDED,
        SESSION_DURATION_REACHED
    }

    /**
     * The counter is incremented before the check, so the add that brings it to sessionAddLimit
     * can trigger the first prompt in the same call.
     */
    private fun logAction(context: Context, action: Action) {

        if (action == Action.SESSION_ADDED) {
            persister.incrementInt(Values.SESSION_ADDS.key)
        }

        if (shouldRequestReview()) {
            AppReviewDialog.start(context)
            logReviewRequested()
        }

    }

    /**
     * The count is incremented first, so metrics receive the new attempt number: 1 for the first
     * prompt, 2 for the resubmit. The timestamp stored here starts the wait that oneDayHasPassed
     * measures.
     */
    private fun logReviewRequested() {
        persister.incrementInt(Values.ATTEMPT_COUNT.key)
        persister.putLong(Values.ATTEMPT_TIMESTAMP.key, dateProvider.date.millis)

        metrics.reviewPromptDisplayed(persister.getInt(Values.ATTEMPT_COUNT.key))
    }

    /**
     * A value of 0 is treated as no recorded prompt. toHours truncates, so the gap must reach 25
     * whole hours: a difference of 24h59m gives 24 and returns false.
     */
    private fun oneDayHasPassed(recordedDate: Long): Boolean {

        if (recordedDate == 0L) {
            return false
        }

        val timeDifference = dateProvider.date.millis - recordedDate
        return TimeUnit.MILLISECONDS.toHours(timeDifference) > 24

    }

    // We allow 2 attempts: after the third session add, and then a day later.
    private fun shouldRequestReview(): Boolean {

        val sessionState = BaseSessionState.getInstance()

        if (!sessionState.isUserLoggedIn || !ExperimentsCacheManager.get().isAppReviewEnabled()) {
            return false
        }

        if (persister.getBoolean(Values.NEVER_SHOW_AGAIN.key)) {
            return false
        }

        val sessionAdds = persister.getInt(Values.SESSION_ADDS.key)
        val attemptCount = persister.getInt(Values.ATTEMPT_COUNT.key)
        val attemptTimepstamp = persister.getLong(Values.ATTEMPT_TIMESTAMP.key)

        if (attemptCount >= requestAttemptLimit) {
            return false
        }

        // The first prompt needs the counter to equal sessionAddLimit exactly. At 4 or more adds
        // with no attempt yet, this stays false.
        val shouldRequestReviewInitial = attemptCount == 0 && (sessionAdds == sessionAddLimit)
        val shouldRequestReviewResubmit = attemptCount == 1 && oneDayHasPassed(attemptTimepstamp)
        // Setting the flag as soon as the second prompt is chosen makes every later call return
        // false at the flag check, before the counters are read.
        if (shouldRequestReviewResubmit) {
            persister.putBoolean(Values.NEVER_SHOW_AGAIN.key, true)
        }

        return shouldRequestReviewInitial || shouldRequestReviewResubmit
    }

    fun logSessionAdded(context: Context) {
        logAction(context, Action.SESSION_ADDED)
    }

    fun logSessionDurationReached(context: Context) {
        logAction(context, Action.SESSION_DURATION_REACHED)
    }

    /**
     * rating.toInt() truncates, so a rating of 4.5 is reported as 4.
     */
    fun logReviewLinkTapped(rating: Float) {
        val attemptCount = persister.getInt(Values.ATTEMPT_COUNT.key)
        metrics.reviewLinkTapped(attemptCount, rating.toInt())
    }

    fun logNeverShowAgain() {
        persister.putBoolean(Values.NEVER_SHOW_AGAIN.key, true)
    }

    fun logFeedbackLinkTapped(rating: Float) {
        val attemptCount = persister.getInt(Values.ATTEMPT_COUNT.key)
        metrics.feedbackLinkTapped(attemptCount, rating.toInt())
    }

    fun logPromptDismissed(rating: Float) {
        val attemptCount = persister.getInt(Values.ATTEMPT_COUNT.key)
        metrics.reviewPromptDismissed(attemptCount, rating.toInt())
    }

    enum class Values(val key: String) {
        SESSION_ADDS("sessionAdds"),
        ATTEMPT_COUNT("attemptCount"),
        ATTEMPT_TIMESTAMP("attemptTimestamp"),
        NEVER_SHOW_AGAIN("neverShowAgain")
    }

    companion object {

        /**
         * Calling get before initialize throws, because this lateinit property is still unset.
         */
        private lateinit var instance: AppReviewRequestManager

        @JvmStatic
        fun get(): AppReviewRequestManager {
            return instance
        }

        @JvmStatic
        fun initialize(dateProvider: DateProvider, persister: AppReviewPersister) {
            instance = AppReviewRequestManager(dateProvider, persister)
        }

        const val requestAttemptLimit = 2
        const val sessionAddLimit = 3

    }

}
