/*
 * Checks the invite form, holds the groups the invite will assign in groupList, and sends the
 * invitation for guideId. formIsValidImplicit and sendEmailOrSetErrors apply the same three
 * checks, and the customize switch decides whether the intro and contact email count. loadGroups
 * and removeGroup keep groupList and its chips in step, and a successful send empties both and
 * resets the form. A refused send shows the error the server's answer names, or a null error when
 * none can be read.
 */
package com.sydato.android.admin.guideinvite.presenter

import android.util.Patterns
import com.google.gson.JsonParser
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup
import com.sydato.android.admin.guideinvite.util.GuideInviteApi
import com.sydato.android.admin.guideinvite.util.GuideInviteError
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Validates the invite form and sends the invitation. Implicit validation only clears errors of
 * fields that became valid; sending shows the errors of every invalid field.
 */
class AdminGuideInvitePresenter(private val api: GuideInviteApi, private val view: View) {

    interface View {
        fun showError(error: GuideInviteError?)
        fun dismissKeyboard()
        fun hideProgressOverlay()
        fun scrollToCustomizeContainer()
        fun setChipGroupVisibility(isVisible: Boolean)
        fun setContactEmailErrorState(errorIsEnabled: Boolean)
        fun setCustomIntroErrorState(errorIsEnabled: Boolean)
        fun setCustomizeState(enabled: Boolean)
        fun setEraseInputState(setEraseInputVisible: Boolean)
        fun setUserEmailErrorState(errorIsEnabled: Boolean)
        fun showProgressOverlay()
        fun showSuccessMessage()
        fun showUnknownError()
        fun addChip(group: AdminInviteGroup)
        fun resetChips()
        fun resetView()
    }

    /**
     * -1 until the screen sets it; it goes into the request path as it is.
     */
    var guideId: Int = -1
    val groupList = ArrayList<AdminInviteGroup>()

    /** Closing the customize section with its field focused drops the keyboard; opening it scrolls to it. */
    fun keyboardCheckOnTransition(customIntroHasFocus: Boolean, contactEmailHasFocus: Boolean, isChecked: Boolean) {
        if (isChecked) {
            view.scrollToCustomizeContainer()
        } else if (customIntroHasFocus || contactEmailHasFocus) {
            view.dismissKeyboard()
        }
    }

    fun setCustomizeState(enabled: Boolean) {
        view.setCustomizeState(enabled)
    }

    fun formIsValidImplicit(userEmail: String, customIntro: String, contactEmail: String, customizeIsEnabled: Boolean): Boolean {
        val emailValid = isValidEmail(userEmail)
        // With customize off, the intro and contact email pass whatever they hold.
        val introValid = !customizeIsEnabled || isValidIntro(customIntro)
        val contactValid = !customizeIsEnabled || isValidEmail(contactEmail)
        if (emailValid) view.setUserEmailErrorState(false)
        if (introValid) view.setCustomIntroErrorState(false)
        if (contactValid) view.setContactEmailErrorState(false)
        return emailValid && introValid && contactValid
    }

    fun sendEmailOrSetErrors(userEmail: String, customIntro: String, contactEmail: String, customizeIsEnabled: Boolean) {
        val emailValid = isValidEmail(userEmail)
        val introValid = !customizeIsEnabled || isValidIntro(customIntro)
        val contactValid = !customizeIsEnabled || isValidEmail(contactEmail)
        view.setUserEmailErrorState(!emailValid)
        view.setCustomIntroErrorState(!introValid)
        view.setContactEmailErrorState(!contactValid)
        // Returns before touching the keyboard or overlay, so an invalid form sends nothing.
        if (!emailValid || !introValid || !contactValid) return

        view.dismissKeyboard()
        view.showProgressOverlay()
        val request = GuideInviteApi.InviteRequest(
            userEmail.trim(),
            groupList.map { it.id },
            if (customizeIsEnabled) customIntro.trim() else null,
            if (customizeIsEnabled) contactEmail.trim() else null
        )
        api.sendInvite(guideId, request).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                view.hideProgressOverlay()
                if (response.isSuccessful) {
                    // Emptied on success so the next invite starts with no groups.
                    groupList.clear()
                    view.resetView()
                    view.setChipGroupVisibility(false)
                    view.setEraseInputState(false)
                    view.showSuccessMessage()
                } else {
                    // An unknown code or an unreadable body gives showError a null.
                    view.showError(readError(response.errorBody()))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                view.hideProgressOverlay()
                view.showUnknownError()
            }
        })
    }

    fun setEraseInputVisibility(userEmail: String) {
        // Any text, even only spaces, shows the erase control.
        view.setEraseInputState(userEmail.isNotEmpty())
    }

    fun removeGroup(group: AdminInviteGroup) {
        groupList.remove(group)
        view.setChipGroupVisibility(groupList.isNotEmpty())
    }

    /** Replaces the selected groups and their chips. */
    fun loadGroups(groups: List<AdminInviteGroup>) {
        groupList.clear()
        groupList.addAll(groups)
        view.resetChips()
        groups.forEach { view.addChip(it) }
        view.setChipGroupVisibility(groupList.isNotEmpty())
    }

    /** A group selection came back; it replaces the current one, so that is dropped first. */
    fun onActivityResult() {
        loadGroups(emptyList())
    }

    /**
     * Trimmed here as in the request, so surrounding spaces do not fail the check.
     */
    private fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * Blank text fails; the length is of the untrimmed text, so 1024 characters pass and 1025 fail
     * even if the extra one is a space the request would trim.
     */
    private fun isValidIntro(intro: String): Boolean = intro.isNotBlank() && intro.length <= MAX_INTRO_LENGTH

    private fun readError(body: ResponseBody?): GuideInviteError? = try {
        // A missing body parses as an empty string, which is not an object, so the cast throws and
        // the result is null; a missing or non-string error field also ends in null.
        val json = JsonParser.parseString(body?.string() ?: "").asJsonObject
        GuideInviteError.fromCode(json.get("error")?.asString)
    } catch (e: Exception) {
        null
    }

    companion object {
        /**
         * Counted as Kotlin string length, that is in UTF-16 units.
         */
        const val MAX_INTRO_LENGTH = 1024
    }
}
