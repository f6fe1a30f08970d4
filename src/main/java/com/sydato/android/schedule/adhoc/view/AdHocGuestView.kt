/*
 * Manages the guest section of an ad hoc event. The presenter holds the guest ids and drives the
 * list adapter, and this view launches guest selection, or sign-up first when nobody is signed in.
 * Setup runs in onFinishInflate: it registers an activity observer for results and saved state,
 * starts the attendee fetch, attaches the list, and watches the blocklist. A ban on the current
 * user disables selection and clears the guests. Guest ids travel as a long array under "GUESTS"
 * in result intents and in saved state alike.
 */
package com.sydato.android.schedule.adhoc.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewAdhocEventGuestsBinding
import com.sydato.android.registration.SignUpForkActivity
import com.sydato.android.schedule.adhoc.activity.AdHocGuestSelectActivity
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity
import com.sydato.android.schedule.adhoc.adapter.AdHocGuestAdapter
import com.sydato.android.schedule.adhoc.presenter.AdHocGuestPresenter
import com.sydato.attendees.AsyncTaskNetworkingDataFetch
import com.sydato.attendees.blocklist.BlocklistRepository
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.util.GlobalsUtil

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

@AndroidEntryPoint
class AdHocGuestView : Hilt_AdHocGuestView, AdHocGuestPresenter.View {

    @Inject
    lateinit var blocklistRepository: BlocklistRepository

    /**
     * Request codes that let the registered observer tell the guest picker's result from the
     * sign-up result.
     */
    companion object {
        const val REQUEST_CODE_GUESTS = 234
        const val REQUEST_CODE_AUTH_USER = 432
    }

    private val binding: ViewAdhocEventGuestsBinding
    private val adapter: AdHocGuestAdapter
    internal val presenter: AdHocGuestPresenter
    val guests: LongArray
        get() = presenter.guests

    /**
     * Stays -1 until initiate sets the guide passed to the guest picker.
     */
    private var guideId: Long = -1

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        binding = ViewAdhocEventGuestsBinding.inflate(LayoutInflater.from(context), this, true)
        adapter = AdHocGuestAdapter(context)
        presenter = AdHocGuestPresenter(adapter, this)
    }

    /**
     * Runs only when there is a current user and the context is a LifecycleOwner. It refreshes
     * once, then, on each blocklist emission, enables or disables selection and gives the
     * presenter the blocked ids. The collection is tied to the lifecycle scope.
     */
    private fun bindBlocklistInfo() {
        GlobalsUtil.CURRENT_USER?.let {
            (context as? LifecycleOwner)?.lifecycleScope?.launch {
                blocklistRepository.refreshBlocklistInfo()
                blocklistRepository.getBlocklistInfo().collect { info ->
                    setActionEnabled(!info.isCurrentUserBanned)
                    presenter.blocklist = info.allBlocklistUserIds
                }
            }
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
        // Nested scrolling is off, so the list scrolls with its parent instead of on its own.
        binding.recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Disabling clears the guests before changing the notice, so a banned user cannot keep guests
     * chosen earlier. The button stays visible but is dimmed to half opacity.
     */
    internal fun setActionEnabled(enabled: Boolean) {
        if (!enabled) {
            presenter.setGuests(longArrayOf())
        }
        binding.guestInfoText.text = resources.getString(
            if (enabled)
                AppResources.string.ADHOC_SESSION_GUESTS_NOTICE
            else
                AppResources.string.NOT_ALLOWED_TO_TAKE_THIS_ACTION
        )
        binding.selectGuests.isEnabled = enabled
        binding.selectGuests.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * The presenter is handed to the fetch along with the current guide.
     */
    private fun startAttendeeDataRequest() {
        AsyncTaskNetworkingDataFetch(
            context, false, GlobalsUtil.GUIDE, presenter
        ).execute()
    }

    private fun startGuestSelectForResult() {
        (context as? Activity)?.startActivityForResult(
            AdHocGuestSelectActivity.makeIntent(context, guideId, guests),
            REQUEST_CODE_GUESTS
        )
    }

    private fun startUserAuthForResult() {
        (context as? Activity)?.startActivityForResult(
            SignUpForkActivity.getIntent(context),
            REQUEST_CODE_AUTH_USER
        )
    }

    /**
     * Must run before a click can use guideId. The sign-in check happens at click time, so signing
     * in later leads straight to the picker.
     */
    fun initiate(guideId: Long, scheduleItem: AdHocScheduleItem?) {
        this.guideId = guideId
        presenter.setGuests(scheduleItem)
        binding.selectGuests.setOnClickListener {
            if (GlobalsUtil.CURRENT_USER != null) {
                startGuestSelectForResult()
            } else {
                startUserAuthForResult()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        (context as? ObservableActivity)
            ?.activityObservable
            ?.register(
                object : ActivityDelegate.Observer() {

                    override fun onActivityResult(
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ): Boolean {
                        super.onActivityResult(requestCode, resultCode, data)

                        // Results that are cancelled or failed are ignored for both request codes.
                        if (resultCode == Activity.RESULT_OK) {
                            if (requestCode == REQUEST_CODE_GUESTS) {
                                // Applying the picked guests is put off by 200 ms. Returning true
                                // marks only this result as handled.
                                postDelayed(
                                    {
                                        presenter.setGuests(
                                            data?.getLongArrayExtra("GUESTS")
                                        )
                                    },
                                    200L
                                )
                                return true
                            }
                            // A successful sign-up goes straight on to guest selection, but still
                            // falls through to return false.
                            if (requestCode == REQUEST_CODE_AUTH_USER) {
                                startGuestSelectForResult()
                            }
                        }

                        return false
                    }

                    override fun onPostCreate(savedInstanceState: Bundle?) {
                        super.onCreate(savedInstanceState)

                        // Saved state takes priority. Only on a fresh start does the initial guest
                        // of a CreateAdHocEventActivity seed the list.
                        if (savedInstanceState != null) {
                            presenter.setGuests(savedInstanceState.getLongArray("GUESTS"))
                        } else if (context is CreateAdHocEventActivity) {
                            presenter.setGuests((context as CreateAdHocEventActivity).initialGuest)
                        }
                    }

                    override fun onSaveInstanceState(savedInstanceState: Bundle) {
                        super.onSaveInstanceState(savedInstanceState)
                        // Uses the same "GUESTS" key read back in onPostCreate.
                        savedInstanceState.putLongArray("GUESTS", presenter.guests)
                    }
                }
            )

        // Runs after the observer is registered, so results and restored state arriving later
        // reach this view.
        startAttendeeDataRequest()
        initRecyclerView()
        bindBlocklistInfo()
    }

    /**
     * Called through the presenter's View interface. It hides the list when it is empty and
     * switches the label between "add guests" and "add additional guests".
     */
    override fun setHasGuests(hasGuests: Boolean) {
        binding.recyclerView?.visibility = if (hasGuests)
            VISIBLE
        else
            GONE

        binding.addGuestsText.text = resources.getString(
            if (hasGuests)
                AppResources.string.ADD_ADDITIONAL_GUESTS
            else
                AppResources.string.ADD_GUESTS
        )
    }
}
