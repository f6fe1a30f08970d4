/*
 * Acts only after a change has been made; the before and during callbacks do nothing. Each change
 * cancels the pending report and posts a new one on the main looper, so only the last text of a
 * burst is passed on.
 */
package com.sydato.android.schedule.fragment

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

/**
 * Reports the text once it has stayed unchanged for [delayMillis]; each edit restarts the wait.
 */
class DebouncedTextWatcher(
    private val delayMillis: Long,
    private val onTextSettled: (String) -> Unit,
) : TextWatcher {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        pending?.let { handler.removeCallbacks(it) }
        // Null text is reported as an empty string, captured now rather than when the report runs.
        val text = s?.toString().orEmpty()
        pending = Runnable { onTextSettled(text) }.also { handler.postDelayed(it, delayMillis) }
    }
}
