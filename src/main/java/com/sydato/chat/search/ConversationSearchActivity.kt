/*
 * Search screen over the user's conversations. A ConversationListRecyclerView is refreshed once on
 * creation, and again each time the query changes, is submitted or is cleared, with the query set
 * as its filter before each refresh. The list reports back through a LoadingListener that hides
 * the spinner and toggles the empty state, or finishes the screen with a toast on failure. Picking
 * a conversation or pressing back in the search view also finishes the activity.
 */
package com.sydato.chat.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.sydato.chat.R
import com.sydato.chat.conversationlist.ConversationListRecyclerView
import com.sydato.chat.databinding.ActivityConversationSearchBinding
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.ui.component.search.SearchViewPresenter

class ConversationSearchActivity : ObservableActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ConversationSearchActivity::class.java))
        }
    }

    private lateinit var binding: ActivityConversationSearchBinding

    private fun showErrorAndFinish() {
        Toast.makeText(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_LONG).show()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Tags conversations opened from this screen with the "profile_search" chat context.
        binding.conversationList.setChatContext("profile_search")
        binding.conversationList.setLoadingListener(object : ConversationListRecyclerView.LoadingListener {
            override fun onLoadingComplete() {
                binding.loading.hide()
                // The empty state is shown only when loading finishes with no items, for example
                // when the filter matches nothing.
                binding.searchEmptyState.visibility = if (binding.conversationList.isEmpty) View.VISIBLE else View.GONE
            }

            override fun onLoadingFailed() {
                showErrorAndFinish()
            }

            // A missing chat client is shown as an empty result rather than as an error.
            override fun onNoClient() {
                binding.loading.hide()
                binding.searchEmptyState.visibility = View.VISIBLE
            }

        })
        binding.conversationList.setOnConversationSelectedListener {
            finish()
        }
        // The first refresh runs with no filter, so the full list appears before anything is
        // typed.
        binding.conversationList.refresh()

        binding.searchView.addSearchListener(object : SearchViewPresenter.SearchListener {
            override fun onBack() {
                finish()
            }

            override fun onClear() {
                // Clearing sets the filter to null, which restores the unfiltered list.
                binding.conversationList.filter = null
                binding.conversationList.refresh()
            }

            override fun onQueryChanged(newQuery: String) {
                binding.conversationList.filter = newQuery
                binding.conversationList.refresh()
            }

            // A submitted query is handled exactly like a changed query.
            override fun onQuerySubmitted(newQuery: String) {
                binding.conversationList.filter = newQuery
                binding.conversationList.refresh()
            }

        })
    }

}
