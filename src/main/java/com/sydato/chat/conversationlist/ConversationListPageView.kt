/*
 * Hosts the conversation list together with a loading overlay, an empty state and an error
 * snackbar. onFinishInflate shows the overlay, registers this view as the list's loading listener
 * and starts a refresh. Whichever of onLoadingComplete, onLoadingFailed or onNoClient the list
 * then calls hides the overlay and updates the empty state.
 */
package com.sydato.chat.conversationlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.sydato.chat.R as ChatResources
import com.sydato.chat.databinding.ViewConversationListBinding
import com.sydato.ui.themeable.ChameleonGBFrameLayout

open class ConversationListPageView(
        context: Context,
        attrs: AttributeSet
) : ChameleonGBFrameLayout(
        context,
        attrs
), ConversationListRecyclerView.LoadingListener {

    private val binding = ViewConversationListBinding.inflate(LayoutInflater.from(context), this)

    private fun refreshEmptyState() {
        if (binding.conversationRecyclerView.isEmpty) {
            binding.chatEmptyState.visibility = View.VISIBLE
        } else {
            binding.chatEmptyState.visibility = View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding.conversationLoadingOverlay.show()

        // The listener is registered before refresh(), so the outcome of the first load reaches
        // this view.
        binding.conversationRecyclerView.setLoadingListener(this)
        binding.conversationRecyclerView.setChatContext("notification_center_messages")

        binding.chatEmptyState.button.setOnClickListener {
            StartAConversationEvent().post()
        }

        refresh()
    }

    override fun onLoadingComplete() {
        binding.conversationLoadingOverlay.hide()
        refreshEmptyState()
    }

    override fun onLoadingFailed() {
        binding.conversationLoadingOverlay.hide()
        val snackbar = Snackbar.make(this,
                ChatResources.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_LONG)
        snackbar.show()
        // A failed load still runs the empty-state check, so with no items the empty state shows
        // beneath the snackbar.
        refreshEmptyState()
    }

    override fun onNoClient() {
        binding.conversationLoadingOverlay.hide()
        refreshEmptyState()
    }

    /**
     * Only onFinishInflate shows the overlay, so a later call to refresh loads without it.
     */
    fun refresh() {
        binding.conversationRecyclerView.refresh()
    }
}
