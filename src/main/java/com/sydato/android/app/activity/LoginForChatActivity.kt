/*
 * Shows, with a fade transition, a dialog asking the user to log in before chatting. Choosing to
 * log in opens the sign-up flow, carrying a user profile intent inside it. Every other outcome
 * simply closes this activity, which has no layout of its own.
 */
package com.sydato.android.app.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.sydato.android.R
import com.sydato.android.feature.user.profile.UserProfileActivity
import com.sydato.android.registration.SignUpForkActivity

class LoginForChatActivity : AppCompatActivity() {

    override fun finish() {
        super.finish()
        // Plays the fade-out for both the cancel and the log-in paths.
        overridePendingTransition(R.anim.hold, R.anim.fade_out_fast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in_fast, R.anim.hold)

        AlertDialog.Builder(this)
                .setMessage(R.string.LOGIN_TO_CHAT)
                .setPositiveButton(R.string.LOG_IN) { _: DialogInterface, _: Int ->
                    finish()

                    // The profile intent is wrapped inside the sign-up intent rather than started
                    // here.
                    startActivity(SignUpForkActivity.getIntent(this,
                            UserProfileActivity.getIntent(this, 0)))
                }.setNegativeButton(R.string.CANCEL) { dialogInterface: DialogInterface, _: Int ->
                    dialogInterface.dismiss()
                    finish()
                }.setOnDismissListener { finish() }.show()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, LoginForChatActivity::class.java)
    }
}
