package com.sydato.chat.conversation

import android.text.Editable
import android.text.TextWatcher

/**
 * Passes the composer's text changes to the presenter; one change can be skipped, e.g. the restored text after recreation.
 */
class ConversationPresenterTextWatcher(private val presenter: ConversationPresenter) : TextWatcher {

    private var ignoreNext = false

    fun setIgnoreNext(ignoreNext: Boolean) {
        this.ignoreNext = ignoreNext
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (ignoreNext) {
            ignoreNext = false
            return
        }
        presenter.onComposerTextChanged(s?.toString() ?: "")
    }
}
