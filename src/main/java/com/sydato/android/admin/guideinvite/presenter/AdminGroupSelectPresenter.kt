/*
 * Keeps the picked groups in selectedGroups and offers the rest of allGroups, narrowed by the
 * search query. getGroups fills allGroups from the server, and each change to the selection goes
 * through onSelectionChanged, which toggles the chip group, filters the offered list again and
 * updates the save button. loadInitalGroups sets the baseline that hasUnsavedChanges compares
 * against, while loadViewGroups sets the current selection. View calls are skipped while no view
 * is set.
 */
package com.sydato.android.admin.guideinvite.presenter

import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.util.GuideInviteApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads a guide's groups and keeps the picked ones apart from the ones still offered, which a
 * search query filters by name. The initial list is the selection the screen opened with.
 */
class AdminGroupSelectPresenter(private val api: GuideInviteApi) {

    interface View {
        fun setAdapterItems(items: List<AdminInviteGroup>)
        fun showUnknownError()
        fun setChipGroupVisibility(isVisible: Boolean)
        fun addItemToChipGroup(item: AdminInviteGroup)
        fun setNoAvailableGroupsState()
        fun setSearchEmptyStateVisibility(isVisible: Boolean)
        fun showProgressOverlay()
        fun hideProgressOverlay()
        fun setSaveChangesButton(isEnabled: Boolean)
    }

    private var view: View? = null
    private var allGroups: List<AdminInviteGroup> = emptyList()
    /**
     * Held trimmed, so a refresh after loading or after a selection change filters with the last
     * query.
     */
    private var query: String = ""

    var initalList: List<AdminInviteGroup> = emptyList()
        private set
    val selectedGroups = ArrayList<AdminInviteGroup>()

    fun setView(view: View) {
        this.view = view
    }

    fun getGroups(guideId: Int) {
        view?.showProgressOverlay()
        api.getGroups(guideId).enqueue(object : Callback<List<AdminInviteGroup>> {
            override fun onResponse(call: Call<List<AdminInviteGroup>>, response: Response<List<AdminInviteGroup>>) {
                view?.hideProgressOverlay()
                val groups = response.body()
                // A failed call or a missing body leaves allGroups as it was.
                if (!response.isSuccessful || groups == null) {
                    view?.showUnknownError()
                } else if (groups.isEmpty()) {
                    // An empty result shows the no-groups state and does not update the offered
                    // list.
                    allGroups = groups
                    view?.setNoAvailableGroupsState()
                } else {
                    allGroups = groups
                    applyQuery(query)
                }
            }

            override fun onFailure(call: Call<List<AdminInviteGroup>>, t: Throwable) {
                view?.hideProgressOverlay()
                view?.showUnknownError()
            }
        })
    }

    /** Offers the groups not picked yet whose name contains the query, ignoring case. */
    fun applyQuery(newQuery: String) {
        query = newQuery.trim()
        // For example, query " la " becomes "la"; with groups Lab and Atlas and Lab picked, only
        // Atlas is offered. A null name matches only an empty query.
        val offered = allGroups.filter { it !in selectedGroups && it.name.orEmpty().contains(query, ignoreCase = true) }
        view?.setAdapterItems(offered)
        // An empty list under an empty query means every group is picked, which is not a search
        // miss.
        view?.setSearchEmptyStateVisibility(offered.isEmpty() && query.isNotEmpty())
    }

    fun groupSelectedFromList(item: AdminInviteGroup) {
        // Same id means same group, so tapping it again adds no second chip.
        if (item in selectedGroups) return
        selectedGroups.add(item)
        view?.addItemToChipGroup(item)
        onSelectionChanged()
    }

    fun chipClosed(item: AdminInviteGroup) {
        selectedGroups.remove(item)
        onSelectionChanged()
    }

    fun loadInitalGroups(groups: List<AdminInviteGroup>) {
        // A copy, so later changes to the caller's list do not move the baseline.
        initalList = ArrayList(groups)
        setSaveButtonEnabledOnChanges()
    }

    fun loadViewGroups(groups: List<AdminInviteGroup>) {
        selectedGroups.clear()
        groups.forEach {
            selectedGroups.add(it)
            view?.addItemToChipGroup(it)
        }
        onSelectionChanged()
    }

    /** Whether the picked groups differ from the initial ones, in any order. */
    fun hasUnsavedChanges(): Boolean = selectedGroups.toSet() != initalList.toSet()

    fun setSaveButtonEnabledOnChanges() {
        view?.setSaveChangesButton(hasUnsavedChanges())
    }

    private fun onSelectionChanged() {
        view?.setChipGroupVisibility(selectedGroups.isNotEmpty())
        applyQuery(query)
        setSaveButtonEnabledOnChanges()
    }
}
