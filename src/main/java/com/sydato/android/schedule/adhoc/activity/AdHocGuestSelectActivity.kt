/*
 * Lets the user pick guests from the attendee list and hands the chosen ids back to the caller as
 * a long array. The presenter holds both the current and the initial guest ids and drives the
 * adapter. This activity forwards search queries and menu actions to the presenter, and the
 * presenter calls back through its View interface to toggle the empty states, hide the loading
 * overlay or report the guest limit. On first creation the guests come from the INITIAL_GUESTS
 * intent extra, and on recreation from saved state. Back and home either close the search view or
 * ask before discarding changes, while done returns the current selection with RESULT_OK.
 */
package com.sydato.android.schedule.adhoc.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ActivityAdhocGuestSelectBinding
import com.sydato.android.schedule.adhoc.adapter.AdHocGuestSelectAdapter
import com.sydato.android.schedule.adhoc.presenter.AdHocGuestSelectPresenter
import com.sydato.attendees.AsyncTaskNetworkingDataFetch
import com.sydato.attendees.blocklist.BlocklistRepository
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.GuideParams
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.util.ActionBarUtil

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Acts as both the presenter's View and the search listener, so the presenter and the search view
 * each call back into this activity.
 */
@AndroidEntryPoint
class AdHocGuestSelectActivity : Hilt_AdHocGuestSelectActivity(),
    AdHocGuestSelectPresenter.View,
    SearchViewPresenter.SearchListener {

    /**
     * Used only while a user is signed in; see bindBlocklistInfo.
     */
    @Inject
    lateinit var blocklistRepository: BlocklistRepository

    private lateinit var binding: ActivityAdhocGuestSelectBinding

    private lateinit var adapter: AdHocGuestSelectAdapter

    private lateinit var presenter: AdHocGuestSelectPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAdhocGuestSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = AdHocGuestSelectAdapter(this, this)
        presenter = AdHocGuestSelectPresenter(this, adapter)
        intent.getLongArrayExtra(GUESTS)

        binding.toolbar.setTitle(AppResources.string.ADD_GUESTS)
        setSupportActionBar(binding.toolbar)
        ActionBarUtil.setBackButtonIcon(this, AppResources.drawable.ic_arrowback_24, AppResources.color.navbar_icon_primary)
        activityObservable.register(object : ActivityDelegate.Observer() {
            // Back presses are always consumed: an open search view is closed first, otherwise the
            // unsaved-changes check runs.
            override fun onBackPressed(): Boolean {
                if (binding.searchView.visibility == View.VISIBLE) {
                    onBack()
                } else {
                    showUnsavedChangesWarningOrFinish()
                }
                return true
            }

            // Seeds the presenter after creation, from saved state on recreation, otherwise by
            // giving both the current and the initial guests the same INITIAL_GUESTS intent array.
            override fun onPostCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                if (savedInstanceState != null) {
                    presenter.setGuests(savedInstanceState.getLongArray(GUESTS))
                    presenter.setInitialGuests(savedInstanceState.getLongArray(INITIAL_GUESTS))
                } else {
                    presenter.setGuests(getInitialGuests())
                    presenter.setInitialGuests(getInitialGuests())
                }
            }

            // Saves both the current and the initial guests so that onPostCreate can restore both
            // after recreation.
            override fun onSaveInstanceState(savedInstanceState: Bundle) {
                super.onSaveInstanceState(savedInstanceState)
                savedInstanceState.putLongArray(GUESTS, presenter.getGuests())
                savedInstanceState.putLongArray(INITIAL_GUESTS, presenter.getInitialGuests())
            }
        })

        initSearchView()
        initRecyclerView()
        initEmptyState()
        bindBlocklistInfo()

        startAttendeeDataRequest()

        // Starts the presenter with an empty query, the same call onClear makes whenever search is
        // cleared or closed.
        onClear()
    }

    private fun bindBlocklistInfo() {
        // Without a current user the blocklist is never loaded and the presenter gets no
        // blocklist.
        if (GlobalsUtil.CURRENT_USER != null) {
            lifecycleScope.launch {
                // The refresh runs first inside the coroutine. Collecting then continues until
                // lifecycleScope is cancelled, passing each emitted set of blocked user ids to the
                // presenter.
                blocklistRepository.refreshBlocklistInfo()
                blocklistRepository.getBlocklistInfo().collect {
                    presenter.setBlocklist(it.getAllBlocklistUserIds())
                }
            }
        }
    }

    /**
     * Typed queries and submitted queries both run the same presenter search.
     */
    override fun onQueryChanged(newQuery: String) {
        presenter.search(newQuery)
    }

    override fun onQuerySubmitted(newQuery: String) {
        presenter.search(newQuery)
    }

    /** Inherited from [com.sydato.android.schedule.adhoc.presenter.AdHocGuestSelectPresenter.View].  */
    override fun showGuestLimitError() {
        Snackbar.make(binding.root, AppResources.string.ADHOC_GUEST_LIMIT, Snackbar.LENGTH_LONG).show()
    }

    fun getGuests(): LongArray {
        return presenter.getGuests()
    }

    override fun onClear() {
        presenter.search("")
    }

    private fun startAttendeeDataRequest() {
        AsyncTaskNetworkingDataFetch(this, false, GlobalsUtil.GUIDE, presenter).execute()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(adapter.headerDecor)
    }

    private fun initSearchView() {
        // Starts hidden; the search menu item shows it, and onBack hides it again.
        binding.searchView.visibility = View.INVISIBLE
        binding.searchView.setMinCharacters(1)
        binding.searchView.setDebounceMillis(0)
        binding.searchView.addSearchListener(this)
    }

    private fun initEmptyState() {
        binding.emptyState.visibility = View.GONE
        binding.searchEmptyState.visibility = View.GONE
    }

    fun getInitialGuests(): LongArray? {
        return intent.getLongArrayExtra(INITIAL_GUESTS)
    }

    /**
     * Closing search also resets the presenter's search to an empty query.
     */
    override fun onBack() {
        binding.searchView.visibility = View.INVISIBLE
        onClear()
    }

    fun showUnsavedChangesWarningOrFinish() {
        // Finishes at once when nothing has changed; otherwise only the dialog's positive button
        // finishes. Neither path sets a result.
        if (hasUnsavedChanges()) {
            AlertDialog.Builder(this)
                .setTitle(AppResources.string.SESSION_DISCARD_CHANGES_TITLE)
                .setMessage(AppResources.string.SESSION_DISCARD_CHANGES_MESSAGE)
                .setPositiveButton(AppResources.string.YES_COMMA_LEAVE) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .setNegativeButton(AppResources.string.CANCEL) { dialog, _ -> dialog.dismiss() }
                .show()
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes through the same unsaved-changes check as back, and done returns the current
        // guests.
        if (item.itemId == android.R.id.home) {
            showUnsavedChangesWarningOrFinish()
        } else if (item.itemId == AppResources.id.search) {
            binding.searchView.visibility = View.VISIBLE
            binding.searchView.focusEditText()
        } else if (item.itemId == AppResources.id.done) {
            finishWithResult(getGuests())
        }
        return false
    }

    private fun hasUnsavedChanges(): Boolean {
        return presenter.hasUnsavedChanges()
    }

    /**
     * The only path that sets RESULT_OK, so leaving by back or home gives the caller no guest
     * array.
     */
    fun finishWithResult(selectedGuests: LongArray) {
        val intent = Intent()
        intent.putExtra(GUESTS, selectedGuests)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(AppResources.menu.adhoc_guests, menu)
        return true
    }

    override fun shouldShowSearchResultsEmptyState(isEnabled: Boolean, searchTerm: String) {
        val text = resources.getString(AppResources.string.NO_SEARCH_RESULTS_FOR)
        // Only the first "%s" fixes where the bold span starts. For example, if the placeholder
        // sat at index 15 and the query were "ann", the bold span would cover 15 to 18 of the
        // replaced text.
        val start = text.indexOf("%s")
        val noResultsText = SpannableStringBuilder(text.replace("%s", searchTerm))
        noResultsText.setSpan(StyleSpan(Typeface.BOLD), start, start + searchTerm.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.searchEmptyStateText.text = noResultsText

        // Showing either empty state hides the other, so at most one is visible.
        binding.searchEmptyState.visibility = if (isEnabled) View.VISIBLE else View.GONE
        binding.emptyState.visibility = View.GONE
    }

    override fun shouldShowNoAttendeesEmptyState(isEnabled: Boolean) {
        binding.emptyState.visibility = if (isEnabled) View.VISIBLE else View.GONE
        binding.searchEmptyState.visibility = View.GONE
    }

    override fun hideLoadingOverlay() {
        binding.loadingOverlay.visibility = View.GONE
    }

    companion object {

        /**
         * GUESTS keys the result extra and the saved current selection; INITIAL_GUESTS keys the
         * launch extra and the saved starting selection.
         */
        const val GUESTS = "GUESTS"
        const val INITIAL_GUESTS = "INITIAL_GUESTS"

        fun makeIntent(
            context: Context,
            guideId: Long,
            guests: LongArray?,
        ): Intent {

            val intent = Intent(context, AdHocGuestSelectActivity::class.java)
            GuideParams(guideId).setAsExtras(intent)

            // With null guests no INITIAL_GUESTS extra is set, so getInitialGuests returns null
            // and the presenter is seeded with null on first creation.
            if (guests != null) {
                val extras = Bundle()
                extras.putLongArray(INITIAL_GUESTS, guests)
                intent.putExtras(extras)
            }

            return intent
        }
    }
}
