/*
 * Hosts the inbox screen: it creates an InboxFragment, handing it to Util.transferExtras together
 * with this activity, sets the action bar home button, then collects the view model's UI state and
 * shows the inbox name as the title only when that name is non-empty.
 */
package com.sydato.android.feature.inbox.view

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sydato.android.feature.inbox.vm.InboxViewModel
import com.sydato.ui.util.ActionBarUtil
import com.sydato.util.Util
import kotlinx.coroutines.launch

class InboxActivity : Hilt_InboxActivity() {

    private val viewModel: InboxViewModel by viewModels()

    override fun makeFragment(): Fragment {
        return InboxFragment().also { inboxFragment ->
            Util.transferExtras(this, inboxFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActionBarUtil.setHomeButton(applicationContext, supportActionBar)
        bindViews()
    }

    private fun bindViews() {
        lifecycleScope.launch {
            // Collection runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed, and each emitted state sets the title again.
            viewModel.uiState.collect { uiState ->
                if (uiState.inboxName.isNotEmpty()) {
                    supportActionBar?.setDisplayShowTitleEnabled(true)
                    // Shows the loaded inbox name as the title.
                    supportActionBar?.title = uiState.inboxName
                } else {
                    // An empty name hides the title instead of showing a blank one; the safe calls
                    // do nothing when there is no action bar.
                    supportActionBar?.setDisplayShowTitleEnabled(false)
                }
            }
        }
    }
}
