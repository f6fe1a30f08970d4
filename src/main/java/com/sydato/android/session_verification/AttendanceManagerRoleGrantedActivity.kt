/*
 * Shows a one-time screen telling the user they now hold the attendance manager role, with the
 * role name in bold inside the message. Callers check shouldShow first, then call start, which
 * passes the guide's product identifier and the user id as intent extras; onCreate reads them back
 * into fields. Every exit through the dismiss button, back or the action bar home button runs
 * dismiss. Dismiss stores a true flag under a key built from that pair in a private preferences
 * file, so later shouldShow calls for the same pair return false.
 */
package com.sydato.android.session_verification

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.MenuItem
import com.sydato.android.R
import com.sydato.android.databinding.ActivityAttendanceManagerRoleGrantedBinding
import com.sydato.models.User
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.util.ActionBarUtil

class AttendanceManagerRoleGrantedActivity : GuidebookActivity() {
    private lateinit var binding: ActivityAttendanceManagerRoleGrantedBinding
    /**
     * Filled from the launching intent in onCreate; dismiss needs this and userId to write the
     * matching preferences key.
     */
    private var productIdentifier: String = ""
    private var userId: Int = 0

    companion object {
        private const val productIdentifierKey: String = "productIdentifier"
        private const val userIdKey: String = "userId"

        private fun getNewRoleSharedPreferences(context: Context): SharedPreferences {
            val newRoleSharedPrefsName = "AttendanceManagerRolePromptShown"
            return context.getSharedPreferences(newRoleSharedPrefsName, Context.MODE_PRIVATE)
        }

        // Without a signed-in user every guide and user share the empty key.
        private fun makeNewRoleSharedPreferencesKey(productIdentifier: String, userId: Int): String {
            if (GlobalsUtil.CURRENT_USER == null) {
                return ""
            } else {
                // For example, product identifier "abc" and user 42 give the key "abc_42", so each
                // guide and user pair is tracked on its own.
                return "${productIdentifier}_${userId}"
            }
        }

        private fun setNewRoleDialogShown(context: Context, productIdentifier: String, userId: Int) {
            val editor = getNewRoleSharedPreferences(context).edit()
            val newRoleSharedPreferencesKey = makeNewRoleSharedPreferencesKey(productIdentifier, userId)
            editor.putBoolean(newRoleSharedPreferencesKey, true)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a shouldShow call right after dismissal already reads true.
            editor.apply()
        }

        @JvmStatic
        fun shouldShow(context: Context, guide: Guide, user: User?): Boolean {
            if (user == null) {
                // Without a user, the prompt is never shown and no key is read.
                return false
            }
            val sharedPreferences = getNewRoleSharedPreferences(context)
            val newRoleSharedPreferencesKey = makeNewRoleSharedPreferencesKey(guide.productIdentifier!!, user.id)
            // A key that was never written reads as false, so the screen keeps showing until
            // dismiss stores true for this pair.
            val dialogShown = sharedPreferences.getBoolean(newRoleSharedPreferencesKey, false)
            return !dialogShown
        }

        @JvmStatic
        fun start(context: Context, guide: Guide, user: User) {
            val intent = Intent(context, AttendanceManagerRoleGrantedActivity::class.java)
            intent.apply {
                putExtra(productIdentifierKey, guide.productIdentifier)
                putExtra(userIdKey, user.id)
            }
            context.startActivity(intent)
        }
    }

    private fun dismiss() {
        // The flag is written only here, so leaving the screen by any path that skips dismiss
        // leaves the prompt due again.
        setNewRoleDialogShown(this, productIdentifier, userId)
        finish()
    }

    override fun onBackPressed() {
        // Back counts as acknowledgement, and the finish call in dismiss closes the screen.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAttendanceManagerRoleGrantedBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        productIdentifier = intent.getStringExtra(productIdentifierKey)!!
        // A missing extra falls back to 0.
        userId = intent.getIntExtra(userIdKey, 0)

        val roleName = getString(R.string.ATTENDANCE_MANAGER_ROLE_NAME)
        val message = getString(R.string.ATTENDANCE_MANAGER_ROLE_GRANTED_MESSAGE, roleName)

        // Only the first place the role name appears in the formatted message is bolded; for
        // example, a 7-character name found at index 10 bolds characters 10 to 16.
        val roleNameStart = message.indexOf(roleName)
        val roleNameEnd = roleNameStart + roleName.length

        val spannableString = SpannableStringBuilder(message)
        val boldSpan = StyleSpan(Typeface.BOLD)
        // With exclusive bounds, text inserted at either edge of the role name does not turn bold.
        spannableString.setSpan(boldSpan, roleNameStart, roleNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.roleMessage.setText(spannableString)

        // The back arrow becomes a cancel icon, and tapping it arrives below as android.R.id.home.
        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24)

        binding.dismiss.setOnClickListener {
            dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home dismisses and falls through to return true, while every other item is left to
            // the superclass.
            android.R.id.home -> dismiss()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

}
