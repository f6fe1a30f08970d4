/*
 * Shows a group picker screen as a FrameLayout and passes the selection logic to
 * AdminGroupSelectPresenter, which calls back through the View methods here. The hosting activity
 * calls onCreate(guideId) to load groups. The presenter then fills the adapter, chips, empty
 * states, progress overlay and save button. List taps, chip closes and search queries go back to
 * the presenter. The nested ActivityObserver seeds the presenter with the initial and current
 * selections and saves them on save-state. The context must be both an ObservableActivity and an
 * AdminGroupSelectActivity, since both casts happen here.
 */
package com.sydato.android.admin.guideinvite.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.chip.Chip
import com.sydato.android.R
import com.sydato.android.admin.guideinvite.activity.AdminGroupSelectActivity
import com.sydato.android.admin.guideinvite.adapter.AdminGroupSelectAdapter
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.presenter.AdminGroupSelectPresenter
import com.sydato.android.admin.guideinvite.util.GuideInviteApi
import com.sydato.android.databinding.ViewAdminGroupSelectBinding
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.component.search.SearchViewPresenter

class AdminGroupSelectView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), AdminGroupSelectPresenter.View, AdminGroupSelectAdapter.GroupSelectedListener, SearchViewPresenter.SearchListener {

    /**
     * Inflating with this view as parent attaches the layout's children directly to this
     * FrameLayout.
     */
    private val binding: ViewAdminGroupSelectBinding = ViewAdminGroupSelectBinding.inflate(LayoutInflater.from(context), this)

    private val adapter = AdminGroupSelectAdapter(this)
    private val presenter: AdminGroupSelectPresenter

    init {

        // The presenter is created and bound in init, so it exists before onFinishInflate
        // registers the observer and wires listeners to it.
        presenter = AdminGroupSelectPresenter(RetrofitProvider.newBuilderApi(GuideInviteApi::class.java))
        presenter.setView(this)
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    val searchView: ComponentSearchView
        get() = binding.searchView

    override fun onFinishInflate() {
        super.onFinishInflate()
        (context as ObservableActivity).activityObservable.register(ActivityObserver(context, presenter))

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The search view starts hidden, and onBack hides it again.
        binding.searchView.visibility = View.INVISIBLE
        binding.searchView.setMinCharacters(1)
        // A one-character minimum and zero debounce mean each keystroke reaches onQueryChanged at
        // once.
        binding.searchView.setDebounceMillis(0)
        binding.searchView.addSearchListener(this)
        setChipGroupVisibility(false)
        binding.saveChangesButton.setOnClickListener {
            // The activity is finished with the presenter's current selection as its result.
            val activity: AdminGroupSelectActivity = context as AdminGroupSelectActivity
            activity.finishWithResult(presenter.selectedGroups)
        }
        presenter.setSaveButtonEnabledOnChanges()
        binding.emptyState.visibility = View.GONE
    }

    /**
     * Starts loading the groups for guideId; the results arrive later through the View callbacks
     * below.
     */
    fun onCreate(guideId: Int) {

        presenter.getGroups(guideId)
    }

    override fun setAdapterItems(items: List<AdminInviteGroup>) {
        adapter.setItems(items)
    }

    override fun groupSelected(item: AdminInviteGroup) {
        presenter.groupSelectedFromList(item)
    }

    override fun showUnknownError() {
        binding.snackbar.showText(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
    }

    override fun setChipGroupVisibility(isVisible: Boolean) {

        binding.selectedContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun addItemToChipGroup(item: AdminInviteGroup) {

        // The chip is inflated without a parent and attached only once it is added to chipGroup.
        val chip: Chip = LayoutInflater.from(context).inflate(R.layout.chip, null, false) as Chip
        chip.text = item.name
        chip.closeIcon
        chip.isCloseIconVisible = true
        // Closing a chip removes just that chip view and tells the presenter which item was
        // deselected.
        chip.setOnCloseIconClickListener {

            binding.chipGroup.removeView(chip)
            presenter.chipClosed(item)
        }

        binding.chipGroup.addView(chip)
    }

    override fun setNoAvailableGroupsState() {

        binding.groupsContainer.visibility = View.GONE
        binding.emptyState.visibility = View.VISIBLE
    }

    fun hasUnsavedChanges(): Boolean {

        return presenter.hasUnsavedChanges()
    }

    override fun onQuerySubmitted(newQuery: String) {
        onQueryChanged(newQuery)
    }

    /**
     * Every query change refilters the list through the presenter. The scroll to position 0 is
     * posted 300 ms later, after the filtered items have been applied.
     */
    override fun onQueryChanged(newQuery: String) {
        presenter.applyQuery(newQuery)
        // Scroll back to the top once the filtered list has been applied
        binding.recyclerView.postDelayed({binding.recyclerView.scrollToPosition(0)}, 300)
    }

    override fun setSearchEmptyStateVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.searchEmptyState.visibility = View.VISIBLE
        } else {
            binding.searchEmptyState.visibility = View.GONE
        }
    }

    override fun onClear() {
        // Clearing sends an empty query down the same path as typing.
        onQueryChanged("")
    }

    /**
     * Back hides the search view and resets the filter by clearing the query.
     */
    override fun onBack() {

        binding.searchView.visibility = View.INVISIBLE
        onClear()
    }

    override fun showProgressOverlay() {
        binding.loadingOverlay.visibility = View.VISIBLE
    }

    override fun hideProgressOverlay() {
        binding.loadingOverlay.hide()
    }

    override fun setSaveChangesButton(isEnabled: Boolean) {
        // A disabled button is dimmed to 60% alpha and made non-clickable; its click listener
        // stays attached.
        binding.saveChangesButton.alpha = (if (isEnabled) 1f else .6f)
        binding.saveChangesButton.isClickable = isEnabled
    }

    class ActivityObserver(
        private val context: Context,
        private val presenter: AdminGroupSelectPresenter
    ) : ActivityDelegate.Observer() {
        /**
         * After recreation, the initial and current selections are restored separately from the
         * saved bundle. On a fresh start, the intent's INITIAL_GROUP_SELECTION extra seeds both
         * lists, so they begin identical.
         */
        override fun onPostCreate(savedInstanceState: Bundle?) {
            super.onPostCreate(savedInstanceState)
            if (savedInstanceState != null) {
                presenter.loadInitalGroups(toAdminInviteGroupList(savedInstanceState.getParcelableArray("INITIAL_GROUP_SELECTION")))
                presenter.loadViewGroups(toAdminInviteGroupList(savedInstanceState.getParcelableArray("CURRENT_GROUP_SELECTION")))
            } else {
                context.run {
                    val activity: Activity = this as Activity
                    val intent: Intent = activity.intent
                    val groupList = toAdminInviteGroupList(intent.getParcelableArrayExtra("INITIAL_GROUP_SELECTION"))
                    presenter.loadInitalGroups(groupList)
                    presenter.loadViewGroups(groupList)
                }
            }
        }

        /**
         * A null array yields an empty list, and entries that are not AdminInviteGroup are
         * dropped; for example, [groupA, otherParcelable, groupB] becomes [groupA, groupB].
         */
        private fun toAdminInviteGroupList(array: Array<Parcelable>?): List<AdminInviteGroup> {
            return ArrayList<AdminInviteGroup>().also { 
                
                if (array != null) {
                    array.forEach { parcelable -> if (parcelable is AdminInviteGroup) {
                        it.add(parcelable)                    
                    }}
                }
            }
        }

        override fun onSaveInstanceState(savedInstanceState: Bundle) {
            super.onSaveInstanceState(savedInstanceState)

            // These keys match the ones read back in onPostCreate, so the initial and current
            // selections survive recreation.
            savedInstanceState.putParcelableArray("INITIAL_GROUP_SELECTION", presenter.initalList.toTypedArray())
            savedInstanceState.putParcelableArray("CURRENT_GROUP_SELECTION", presenter.selectedGroups.toTypedArray())
        }
    }
}
