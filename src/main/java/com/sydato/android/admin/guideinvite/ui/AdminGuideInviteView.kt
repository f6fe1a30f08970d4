/*
 * Acts as the passive view of an admin guide-invite form: it reads the invite fields, sends every
 * edit, switch change and tap to AdminGuideInvitePresenter, and draws whatever state the presenter
 * pushes back. The presenter is handed this view at construction and calls back into the View
 * overrides below. Group choice is handed off to AdminGroupSelectActivity, and the picked groups
 * come back through the nested ActivityObserver. That observer is registered with the host
 * activity and also saves and restores the selection across instance state. The host context must
 * be an ObservableActivity, and onCreate must supply the guide id before the assign row is tapped.
 */
package com.sydato.android.admin.guideinvite.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar

import com.google.android.material.chip.Chip
import com.sydato.android.R
import com.sydato.android.admin.guideinvite.activity.AdminGroupSelectActivity
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.presenter.AdminGuideInvitePresenter
import com.sydato.android.admin.guideinvite.util.GuideInviteApi
import com.sydato.android.admin.guideinvite.util.GuideInviteError
import com.sydato.android.databinding.ViewAdminGuideInviteBinding
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.KeyboardUtil

class AdminGuideInviteView: FrameLayout, AdminGuideInvitePresenter.View, TextWatcher {
    private val binding: ViewAdminGuideInviteBinding

    /**
     * A value of -1 means onCreate has not run yet; the assign row click checks for it.
     */
    private var guideId: Int = -1

    /**
     * These backing fields are never read, because each getter returns the live widget value.
     * Callers therefore always see the current form, never a stale copy or the initial default.
     */
    private var userEmail: String = ""
        get() = binding.emailInput.text.toString()

    private var customIntro: String = ""
        get() = binding.customIntroInput.text.toString()

    private var contactEmail: String = ""
        get() = binding.contactEmailInput.text.toString()

    private var customizeIsEnabled: Boolean = false
        get() = binding.customizeSwitch.isChecked

    val presenter: AdminGuideInvitePresenter

    /**
     * The binding is inflated with this view as parent, so the layout attaches here. The presenter
     * gets a Retrofit-built API and this view as its callback target.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewAdminGuideInviteBinding.inflate(LayoutInflater.from(context), this)
        presenter = AdminGuideInvitePresenter(RetrofitProvider.newBuilderApi(GuideInviteApi::class.java),this)
    }

    val guideInviteToolbar: Toolbar
        get() = binding.guideInviteToolbar

    /**
     * The cast throws ClassCastException unless the host is an ObservableActivity. Listeners are
     * wired first, then one presenter pass sets the starting state.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        (context as ObservableActivity).activityObservable.register(ActivityObserver(presenter))

        // The current presenter.groupList is passed so the selection screen opens with the
        // existing choices. The answer comes back through ActivityObserver.onActivityResult under
        // the same request code.
        binding.assignRow.setOnClickListener {
            val intent = AdminGroupSelectActivity.getIntent(
                context,
                guideId,
                presenter.groupList
            )

            (context as Activity).startActivityForResult(intent, AdminGroupSelectActivity.GROUP_SELECT_REQUEST_CODE)

            // Throws when onCreate has not set a guide id.
            if (guideId == -1) {
                throw Exception("guideId must be set for AdminGuideInviteView")
            }
        }

        // Flipping the switch here fires the switch listener below, so a row tap and a switch tap
        // behave the same.
        binding.customizeRow.setOnClickListener {
            binding.customizeSwitch.isChecked = !binding.customizeSwitch.isChecked
        }

        // The keyboard check gets focus state from the two customize inputs before the container
        // changes visibility. Then visibility is updated and the form is revalidated. Here
        // customizeIsEnabled already equals isChecked.
        binding.customizeSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.keyboardCheckOnTransition(
                binding.customIntroInput.hasFocus(),
                binding.contactEmailInput.hasFocus(),
                isChecked
            )

            presenter.setCustomizeState(binding.customizeSwitch.isChecked)
            presenter.formIsValidImplicit(
                userEmail,
                customIntro,
                contactEmail,
                customizeIsEnabled
            )
        }

        // The presenter decides between sending and setting field errors from the four live
        // values.
        binding.sendButton.setOnClickListener {
            presenter.sendEmailOrSetErrors(
                userEmail,
                customIntro,
                contactEmail,
                customizeIsEnabled
            )
        }

        binding.eraseInput.setOnClickListener {
            binding.emailInput.text?.clear()
            presenter.setEraseInputVisibility(userEmail)
        }

        // One watcher serves all three inputs, and its callback re-reads every field, so an edit
        // in any input revalidates the whole form.
        binding.emailInput.addTextChangedListener(this)
        binding.customIntroInput.addTextChangedListener(this)
        binding.contactEmailInput.addTextChangedListener(this)

        // Set number of characters allowed on custom intro.
        binding.customIntroLayout.counterMaxLength = 1024
        binding.customIntroLayout.isCounterEnabled = true

        // Brings validation, the erase button and the hidden customize section in line with the
        // empty, unchecked form before any input.
        presenter.formIsValidImplicit(userEmail, customIntro, contactEmail, customizeIsEnabled)
        presenter.setEraseInputVisibility(userEmail)
        presenter.setCustomizeState(false)
    }

    /**
     * Stores the id in both the presenter and this view. The view copy is only used for the
     * group-selection intent and its guard.
     */
    fun onCreate(guideId: Int) {
        presenter.guideId = guideId
        this.guideId = guideId
    }

    /**
     * A null error, or any value not matched here, falls through to the generic unknown-error
     * message.
     */
    override fun showError(error: GuideInviteError?) {
        when (error) {
            GuideInviteError.REVOKED_ACCESS -> binding.snackbar.showText(R.string.ADMIN_INVITE_ERROR_REVOKED_ACCESS)
            GuideInviteError.INVALID_EMAIL -> binding.snackbar.showText(R.string.ADMIN_INVITE_ERROR_INVALID_EMAIL)
            GuideInviteError.GROUP_DOES_NOT_EXIST -> binding.snackbar.showText(R.string.ADMIN_INVITE_ERROR_GROUP_DOES_NOT_EXIST)
            else -> showUnknownError()
        }
    }

    override fun dismissKeyboard() {
        KeyboardUtil.hideKeyboard(context as Activity)
    }

    override fun hideProgressOverlay() {
        binding.loadingOverlay.hide()
    }

    override fun scrollToCustomizeContainer() {
        // The 400 ms delay lets layout run after setCustomizeState shows the container, so the
        // scroll target uses the container's laid-out top. Focus then moves into the intro input.
        binding.scrollView.postDelayed({
            binding.scrollView.smoothScrollTo(0, binding.customizeContainer.top)
            binding.customIntroInput.requestFocus()
        }, 400)
    }

    /**
     * When true, the chip scroller and its caret replace the empty-state subtitle and caret; when
     * false, the reverse.
     */
    override fun setChipGroupVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.groupsSub.visibility = GONE
            binding.groupsScrollView.visibility = VISIBLE
            binding.caretWithGroups.visibility = VISIBLE
            binding.caretNoGroups.visibility = GONE
        } else {
            binding.groupsSub.visibility = VISIBLE
            binding.groupsScrollView.visibility = GONE
            binding.caretWithGroups.visibility = GONE
            binding.caretNoGroups.visibility = VISIBLE
        }
    }

    /**
     * The message is set before the error is enabled. Disabling only turns the error off and
     * leaves the text in place; the other two error setters behave the same way.
     */
    override fun setContactEmailErrorState(errorIsEnabled: Boolean) {
        if (errorIsEnabled) {
            binding.contactEmailLayout.error = resources.getString(R.string.ADMIN_INVITE_INVALID_EMAIL_ERROR)
            binding.contactEmailLayout.isErrorEnabled = true
        } else {
            binding.contactEmailLayout.isErrorEnabled = false
        }
    }

    override fun setCustomIntroErrorState(errorIsEnabled: Boolean) {
        if (errorIsEnabled) {
            binding.customIntroLayout.error = resources.getString(R.string.ADMIN_INVITE_CUSTOM_INPUT_ERROR)
            binding.customIntroLayout.isErrorEnabled = true
        } else {
            binding.customIntroLayout.isErrorEnabled = false
        }
    }

    override fun setCustomizeState(enabled: Boolean) {
        binding.customizeContainer.visibility = if(enabled) VISIBLE else GONE
    }

    override fun setEraseInputState(setEraseInputVisible: Boolean) {
        binding.eraseInput.visibility = if (setEraseInputVisible) VISIBLE else GONE
    }

    override fun setUserEmailErrorState(errorIsEnabled: Boolean) {
        if (errorIsEnabled) {
            binding.userEmailLayout.error = resources.getString(R.string.ADMIN_INVITE_INVALID_EMAIL_ERROR)
            binding.userEmailLayout.isErrorEnabled = true
        } else {
            binding.userEmailLayout.isErrorEnabled = false
        }
    }

    override fun showProgressOverlay() {
        binding.loadingOverlay.show()
    }

    override fun showSuccessMessage() {
        binding.snackbar.showText(R.string.ADMIN_INVITE_SUCCESS)
    }

    override fun showUnknownError() {
        binding.snackbar.showText(resources.getString(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN))
    }

    /**
     * Only onTextChanged does work; the other two callbacks are required by TextWatcher.
     */
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * The changed text is ignored and all fields are re-read, so it does not matter which input
     * fired.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        presenter.formIsValidImplicit(
            userEmail,
            customIntro,
            contactEmail,
            customizeIsEnabled
        )
        presenter.setEraseInputVisibility(userEmail)
    }

    override fun addChip(group: AdminInviteGroup) {
        // Inflated with a null parent, so addView supplies the layout params. Its close icon
        // removes both the chip view and the presenter's group, keeping the two lists in step.
        val chip = LayoutInflater.from(context).inflate(R.layout.chip, null, false) as Chip

        chip.text = group.name
        chip.closeIcon
        chip.isCloseIconVisible = true
        chip.setOnCloseIconClickListener {
            binding.chipGroup.removeView(chip)
            presenter.removeGroup(group)
        }

        binding.chipGroup.addView(chip)
    }

    override fun resetChips() {
        binding.chipGroup.removeAllViews()
    }

    /**
     * Clearing the inputs fires the text watcher and revalidates the form. The error states are
     * turned off afterwards, so they end disabled whatever that pass set. The customize switch is
     * not touched.
     */
    override fun resetView() {
        binding.emailInput.text?.clear()
        binding.customIntroInput.text?.clear()
        binding.contactEmailInput.text?.clear()
        resetChips()

        setUserEmailErrorState(false)
        setContactEmailErrorState(false)
        setCustomIntroErrorState(false)
    }

    /**
     * Holds only the presenter, so it updates state without keeping a reference to the view.
     */
    class ActivityObserver(private val presenter: AdminGuideInvitePresenter) : ActivityDelegate.Observer() {

        /**
         * Runs only on a restore, when the bundle is non-null. It reloads the groups saved under
         * SELECTED_LIST_NAME.
         */
        override fun onPostCreate(savedInstanceState: Bundle?) {
            savedInstanceState?.let {
                val selectedList : Array<Parcelable>? = savedInstanceState.getParcelableArray(SELECTED_LIST_NAME)
                presenter.loadGroups(toAdminInviteGroupList(selectedList))
            }
        }

        /**
         * Returns true only when the request code matches, the result is RESULT_OK and data is
         * non-null. presenter.onActivityResult still runs when data is null, and false is then
         * returned. The extra key must match the one the selection screen writes.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            if (requestCode == AdminGroupSelectActivity.GROUP_SELECT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                presenter.onActivityResult()

                data?.let {
                    val selectedList : Array<Parcelable>? = it.getParcelableArrayExtra("SELECTED_GROUPS")
                    presenter.loadGroups(toAdminInviteGroupList(selectedList))
                    return true
                }
            }
            return false
        }

        override fun onSaveInstanceState(savedInstanceState: Bundle) {
            // The groups are stored as a Parcelable array under the same key that onPostCreate
            // reads back.
            savedInstanceState.putParcelableArray(SELECTED_LIST_NAME, presenter.groupList.toTypedArray())
        }

        /**
         * A null array gives an empty list, and elements that are not AdminInviteGroup are
         * dropped. For example, [groupA, someOtherParcelable] yields [groupA].
         */
        private fun toAdminInviteGroupList(array: Array<Parcelable>?): List<AdminInviteGroup> {
            val list = ArrayList<AdminInviteGroup>()
            array?.let {
                array.forEach {
                    if (it is AdminInviteGroup) {
                        list.add(it)
                    }
                }
            }
            return list
        }
    }

    companion object {
        const val SELECTED_LIST_NAME = "selectedList"
    }
}
