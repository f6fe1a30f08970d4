/*
 * Shows the attendance records of one guide session, chosen by the "sessionId" intent extra, and
 * lets the user search them, delete one or start manual verification. onCreate loads the session
 * from the guide's local event store and gives the main list and the search list the same session,
 * guide, product and space identifiers. A delete runs from the confirmation dialog through
 * deleteRecord to the unverify endpoint; on success the record is removed from both lists so they
 * stay in step. onResume refreshes the list and subscribes to the verify-attendee permission, and
 * onPause unsubscribes, so permission changes are handled only while the screen is resumed.
 */
package com.sydato.android.session_verification

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R as AppResources
import com.sydato.android.admin.PermissionedGuideActivity
import com.sydato.android.databinding.ActivityAttendanceRecordBinding
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetrics.DeleteMethod
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetricsImpl
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.models.GBPermission
import com.sydato.permissions.PermissionManager
import com.sydato.persistence.Persistence
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.guide.GuideEvent
import com.sydato.persistence.guide.GuideEventDao
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.util.ActionBarUtil
import com.sydato.util.Util
import com.sydato.util.router.UriLauncher
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.sydato.android.session_verification.view.AttendanceRecordItemView

/**
 * Acts as the delete listener for both record views and as a search listener, though only onBack
 * among the search callbacks does anything.
 */
class AttendanceRecordActivity : PermissionedGuideActivity(), PermissionManager.PermissionListener,
    AttendanceRecordItemView.DeleteListener, SearchViewPresenter.SearchListener {

    private lateinit var binding: ActivityAttendanceRecordBinding
    private lateinit var guideEventDao: GuideEventDao
    private var isSearchMode = false
    private lateinit var session: GuideEvent
    private val api = RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java)
    private val metrics = AttendanceVerificationMetricsImpl()

    /**
     * Stays -1 until onCreate reads the intent extra, so everything that uses it must run after
     * that.
     */
    private var sessionId: Long = -1L

    /**
     * Both lists show loading during the request; a network failure and any status other than
     * exactly 200 both end in the same generic snackbar.
     */
    private fun deleteRecord(record: AttendanceRecordItem) {
        setLoading(true)
        api.unverifyAttendee(productIdentifier, record.id, DeleteMethod.ATTENDANCE_RECORD.value, spaceUid).enqueue(
            object : Callback<UnverifyResponse> {
                override fun onFailure(call: Call<UnverifyResponse>, t: Throwable) {
                    t.printStackTrace()
                    setLoading(false)
                    onUnknownError()
                }

                override fun onResponse(call: Call<UnverifyResponse>, response: Response<UnverifyResponse>) {
                    setLoading(false)
                    if (response.code() == 200) {
                        // The deletion metric is recorded only on success and before the record
                        // leaves the lists.
                        metrics.onVerificationDeleted(sessionId, record.attendee, DeleteMethod.ATTENDANCE_RECORD)
                        binding.attendanceRecordView.removeRecord(record)
                        // Removing from the search list too keeps a deleted record from lingering
                        // in the current search results.
                        binding.attendanceRecordSearchView.removeRecord(record)
                    } else {
                        onUnknownError()
                    }
                }
            }
        )
    }

    private fun makeManualVerificationGbUrl(): String {
        return "gb://guide/$guideId/verify-attendance/?sessionId=$sessionId"
    }

    private fun onUnknownError() {
        Snackbar.make(
            binding.activityAttendanceRecord,
            AppResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN,
            BaseTransientBottomBar.LENGTH_SHORT
        ).show()
    }

    private fun setLoading(loading: Boolean) {
        binding.attendanceRecordView.setLoading(loading)
        binding.attendanceRecordSearchView.setLoading(loading)
    }

    /**
     * Returning early when the mode is unchanged makes a repeat call a no-op, so tapping search
     * while already searching does not refocus or clear anything.
     */
    private fun setSearchMode(searchMode: Boolean) {
        if (searchMode == isSearchMode) return
        isSearchMode = searchMode
        binding.searchView.visibility = if (searchMode) View.VISIBLE else View.GONE
        binding.attendanceRecordSearchView.visibility = if (searchMode) View.VISIBLE else View.GONE
        if (searchMode) {
            binding.attendanceRecordView.apply {
                // Pull-to-refresh and the footer are off while searching and come back on exit.
                swipeRefreshLayout.isEnabled = false
                hideFooter()
            }
            binding.searchView.focusEditText()
        } else {
            binding.attendanceRecordView.apply {
                swipeRefreshLayout.isEnabled = true
                showFooter()
            }
            // Clearing the text and results on exit means the next search starts empty.
            binding.searchView.setSearchText(null)
            binding.attendanceRecordSearchView.clear()
        }
    }

    override fun onBack() {
        setSearchMode(false)
    }

    override fun onBackPressed() {
        // Back first leaves search mode; only a second back leaves the screen.
        if (isSearchMode) setSearchMode(false) else super.onBackPressed()
    }

    override fun onClear() {
        // No-op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the DAO load below, which looks the session up by this id.
        sessionId = Util.getLong("sessionId", intent.extras)

        guideEventDao = Persistence.GUIDE_SESSION.get(guide.guideId.toLong()).guideEventDao
        session = guideEventDao.load(sessionId)

        binding = ActivityAttendanceRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        binding.toolbar.subtitle = session.name
        binding.searchView.visibility = View.GONE
        binding.searchView.setEditTextHintResource(AppResources.string.ATTENDANCE_RECORD_SEARCH_HINT)
        // A search needs at least 3 characters and waits 500 ms after the last keystroke.
        binding.searchView.setMinCharacters(3)
        binding.searchView.setDebounceMillis(500L)
        binding.searchView.addSearchListener(this)
        // The search results view gets the same query events as this activity.
        binding.searchView.addSearchListener(binding.attendanceRecordSearchView)
        ActionBarUtil.setBackButtonIcon(this, AppResources.drawable.ic_arrowback_24)

        binding.attendanceRecordSearchView.apply {
            visibility = View.GONE
            // The search bar's active state follows the search list's loading state.
            searchLoadingListener = binding.searchView::setIsActive
            init(sessionId, guideId, productIdentifier, spaceUid, this@AttendanceRecordActivity)
            setLoading(false)
        }

        binding.attendanceRecordView.apply {
            init(sessionId, guideId, productIdentifier, spaceUid, this@AttendanceRecordActivity)
            manuallyVerifyUser.setOnClickListener {
                UriLauncher.launch(makeManualVerificationGbUrl(), this@AttendanceRecordActivity)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The avatar menu is added only when login is enabled; the attendance menu is always
        // added.
        if (Build.isLoginEnabled(this)) {
            menuInflater.inflate(AppResources.menu.avatar_menu, menu)
        }
        menuInflater.inflate(AppResources.menu.attendance_record, menu)

        return true
    }

    /**
     * Nothing is deleted unless the user confirms.
     */
    override fun onDeletePressed(record: AttendanceRecordItem) {
        AlertDialog.Builder(this)
            .setTitle(AppResources.string.DELETE_RECORD)
            .setMessage(AppResources.string.DELETE_ATTENDANCE_RECORD_DIALOG_MESSAGE)
            .setNegativeButton(AppResources.string.CANCEL) { dialog, i -> dialog.dismiss() }
            .setPositiveButton(AppResources.string.CONFIRM) { dialog, i ->
                dialog.dismiss()
                deleteRecord(record)
            }
            .show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button finishes at once, even in search mode, unlike the back key.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        if (item.itemId == AppResources.id.search) {
            setSearchMode(true)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        PermissionManager.instance.removePermissionListener(this)
    }

    override fun onPermissionChanged(permission: GBPermission, hasAccess: Boolean) {
        // Only a revoked GUIDE_VERIFY_ATTENDEE permission is handled; the dialog gets finish as
        // its callback.
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && !hasAccess) {
            // Close right away when the dialog could not be shown
            if (!GuidePermissionRevokedDialogBuilder(this, guide, ::finish).show()) {
                finish()
            }
        }
    }

    override fun onQueryChanged(newQuery: String) {
        // No-op
    }

    override fun onQuerySubmitted(newQuery: String) {
        // No-op
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not just the first display.
        metrics.onAttendanceRecordViewed(sessionId)
        // Refreshing on each resume reloads the list when the user returns, for example from
        // manual verification.
        binding.attendanceRecordView.refresh()
        // Paired with the removal in onPause, so the listener is registered only while the screen
        // is resumed.
        PermissionManager.instance.addPermissionListener(this, productIdentifier, GBPermission.GUIDE_VERIFY_ATTENDEE)
    }
}
