/*
 * Shows an ad hoc event's conference link in a text field and keeps a private copy of it in step
 * with what the user types. The copy is seeded by initiate from the schedule item, replaced on
 * every text change (which also forwards it to the conference image), and saved to and restored
 * from the activity's state bundle. The hooks are set up in onFinishInflate, so they exist only
 * for views inflated from layout XML whose context is an ObservableActivity.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.sydato.android.databinding.ViewAdhocEventConferenceBinding
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.AdHocScheduleItem

class AdHocConferenceView : FrameLayout {

    private val binding: ViewAdhocEventConferenceBinding
    val conferenceLink: String
        get() = _conferenceLink

    /**
     * Starts empty, so conferenceLink returns an empty string until initiate, a restore or a text
     * edit sets it.
     */
    private var _conferenceLink = ""

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        binding = ViewAdhocEventConferenceBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * A null item keeps the current link. The text is written either way, and if the watcher is
     * already registered, writing it fires onTextChanged, which pushes the link to the image.
     */
    fun initiate(scheduleItem: AdHocScheduleItem?) {
        scheduleItem?.let {
            _conferenceLink = it.externalLink
        }
        binding.conferenceText.text = _conferenceLink
    }

    /**
     * Validity is decided by the image view from the last link passed to it, not by re-reading the
     * text.
     */
    fun isLinkValid(): Boolean {
        return binding.conferenceImage.isLinkValid()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        (context as? ObservableActivity)
            ?.activityObservable
            ?.register(
                object : ActivityDelegate.Observer() {
                    private val CONFERENCE_LINK_KEY = "conference_link_key"

                    override fun onPostCreate(savedInstanceState: Bundle?) {
                        super.onCreate(savedInstanceState)
                        // A missing key falls back to the current link through getString's
                        // default, and a null bundle falls back through the elvis operator, so a
                        // restore never blanks the link.
                        _conferenceLink = savedInstanceState
                            ?.getString(CONFERENCE_LINK_KEY, _conferenceLink)
                            ?: _conferenceLink
                    }

                    override fun onSaveInstanceState(savedInstanceState: Bundle) {
                        super.onSaveInstanceState(savedInstanceState)

                        savedInstanceState.putString(CONFERENCE_LINK_KEY, _conferenceLink)
                    }
                }
            )

        binding.conferenceText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher runs on every edit, so the stored link and the image's link always
                // match the latest text.
                _conferenceLink = s.toString()
                binding.conferenceImage.setConferenceLink(_conferenceLink)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }
}
