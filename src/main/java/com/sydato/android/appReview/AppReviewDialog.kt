/*
 * Runs the review prompt as a dialog-styled activity that reacts to a star rating. A full rating
 * swaps in the positive detail view, whose confirm button opens the store listing. Any lower
 * rating swaps in the negative view, whose confirm button opens an email chooser with device and
 * guide details. Both confirm actions log the tap and mark the prompt never to show again, while
 * the later button and outside touches only log a dismissal. Each rating change rebinds the
 * buttons, so the latest rating decides the action.
 */
package com.sydato.android.appReview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.sydato.android.R
import com.sydato.android.appReview.persistence.AppReviewRequestManager
import com.sydato.android.databinding.AppReviewBinding
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.ContactUtil

class AppReviewDialog : ObservableActivity() {
    private lateinit var binding: AppReviewBinding

    private lateinit var positiveView: View
    private lateinit var negativeView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    
        // NOT_TOUCH_MODAL lets touches outside the window reach whatever is behind it.
        // WATCH_OUTSIDE_TOUCH makes this window receive ACTION_OUTSIDE for them, which
        // onTouchEvent treats as a dismissal.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)

        binding = AppReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val bgColor = AppThemeUtil.getColor(this, R.color.layer_bgd)
        val titleBackgroundColor = ColorUtil.lightenOrDarkenColorByAmount(bgColor, 0.02f, true)
        binding.reviewDialogTitle.setBackgroundColor(titleBackgroundColor)

        // Only a full rating counts as positive. For example, with numStars of 5, a rating of 5.0
        // calls onPositiveRating, while 4.5 or 3.0 calls onNegativeRating.
        binding.stars.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating < binding.stars.numStars) {
                onNegativeRating()
            } else {
                onPositiveRating()
            }
        }

        // Both detail views are inflated once with no parent, so populateDetailView can add them
        // to the view switcher later.
        positiveView = LayoutInflater.from(this).inflate(R.layout.positive_review, null)
        negativeView = LayoutInflater.from(this).inflate(R.layout.negative_review, null)

        // A way to dismissing the dialog on initial view
        binding.buttonBar.positiveButton.text = getString(R.string.DISMISS)
        // Before any rating, the positive button only dismisses and logs the current rating.
        // Rating changes replace this listener.
        binding.buttonBar.positiveButton.setOnClickListener {
            val appReviewRequestManager = AppReviewRequestManager.get()
            appReviewRequestManager.logPromptDismissed(binding.stars.rating)
            finish()
        }
        // The negative button does nothing until a rating sets its listener in
        // setNegativeButtonClickListener.
        binding.buttonBar.negativeButton.setClickable(false)
    }

    private fun onNegativeRating() {
        setNegativeButtonClickListener()
        populateDetailView(negativeView)

        binding.buttonBar.positiveButton.setOnClickListener {
            val doNotReply = getString(R.string.SUPPORT_EMAIL)

            val emailIntent = ContactUtil.getEmailIntent(doNotReply)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Guidebook App Issue")
            val toSend = getString(
                    R.string.REVIEW_PROMPT_EMAIL_ATTACHMENT,
                    Build.VERSION.RELEASE, Build.MANUFACTURER,
                    Build.MODEL, SpacesManager.get().currentSpace.id,
                    if (GlobalsUtil.GUIDE_ID < 0) "N/A" else GlobalsUtil.GUIDE_ID,
                    binding.stars.rating.toInt(),
                    "v7.18.0")
            emailIntent.putExtra(Intent.EXTRA_TEXT, toSend)

            ContextCompat.startActivity(
                    this,
                    Intent.createChooser(
                            emailIntent, getString(R.string.REVIEW_PROMPT_CHOOSE_EMAIL_CLIENT)),
                    null)

            val appReviewRequestManager = AppReviewRequestManager.get()
            appReviewRequestManager.logFeedbackLinkTapped(binding.stars.rating)
            onPositiveAction()
        }
    }

    private fun onPositiveRating() {
        setNegativeButtonClickListener()
        populateDetailView(positiveView)

        binding.buttonBar.positiveButton.setOnClickListener {
            try {
                // The market URI opens the store app. If no activity can handle it, the web
                // listing is opened instead.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(LAUNCH_URI)))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URI)))
            }

            val appReviewRequestManager = AppReviewRequestManager.get()
            appReviewRequestManager.logReviewLinkTapped(binding.stars.rating)
            onPositiveAction()
        }
    }

    private fun onPositiveAction() {
        val appReviewRequestManager = AppReviewRequestManager.get()
        // Both confirm paths end here, recording that the prompt should not appear again before
        // closing.
        appReviewRequestManager.logNeverShowAgain()
        finish()
    }

    private fun populateDetailView(incomingView: View) {
        // Set the text of the buttons, assumption has been made that this will only occur once not multiple times
        if (binding.viewSwitcher.currentView.tag == null) {
            binding.buttonBar.positiveButton.setText(R.string.OK)
            binding.buttonBar.negativeButton.setText(R.string.LATER)
        }

        // Show the incomingView as long as it is different from the current view
        if (binding.viewSwitcher.currentView.tag != incomingView.tag) {
            binding.viewSwitcher.addView(incomingView)
            binding.viewSwitcher.showNext()
        }

        // Clear out the views that don't apply anymore
        if (binding.viewSwitcher.childCount > 1) {
            binding.viewSwitcher.removeViewAt(0)
        }
    }

    private fun setNegativeButtonClickListener() {
        binding.buttonBar.negativeButton.setClickable(true)
        // This deferral logs a dismissal without the never-show-again call that the confirm
        // actions make.
        binding.buttonBar.negativeButton.setOnClickListener {
            val appReviewRequestManager = AppReviewRequestManager.get()
            appReviewRequestManager.logPromptDismissed(binding.stars.rating)
            finish()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Outside touches arrive here only because of the window flags set in onCreate. They
        // dismiss the prompt the same way the later button does.
        if (MotionEvent.ACTION_OUTSIDE == event.action) {
            val appReviewRequestManager = AppReviewRequestManager.get()
            appReviewRequestManager.logPromptDismissed(binding.stars.rating)
            finish()
            return true
        }
        return super.onTouchEvent(event)
    }

    companion object {
        private const val PLAY_STORE_URI = "http://play.google.com/store/apps/details?id=com.sydato.android"
        private const val LAUNCH_URI = "market://details?id=com.sydato.android"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AppReviewDialog::class.java)
            // NEW_TASK allows the activity to be started from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
