/*
 * Hosts the change-password screen as the single fragment of a SingleFragmentActivity, sets its
 * title after the base setup, and offers a static start helper.
 */
package com.sydato.android.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sydato.android.R
import com.sydato.android.app.fragment.ChangePasswordFragment

class ChangePasswordActivity : SingleFragmentActivity() {

    private var fragment: ChangePasswordFragment? = null

    override fun makeFragment(): Fragment {
        // Creates the fragment once and returns the same instance on later calls.
        if (fragment == null) {
            fragment = ChangePasswordFragment()
        }

        // Keeps the fragment instance across configuration changes; the flag is set on every call,
        // whether the fragment is new or reused.
        fragment!!.retainInstance = true

        return fragment!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.CHANGE_PASSWORD))
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val i = Intent(context, ChangePasswordActivity::class.java)
            context.startActivity(i)
        }
    }
}
