package com.sydato.android.identity.util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback that allows the callee to ignore and detach the callback. Informs
 * subclasses of this state and keeps track of it for them. Initializes
 * [ignored] as false. Will internally gate calls to both [onFailure] and
 * [onResponse] to return early if [ignored] is true .
 *
 * If you override [onFailure] or [onResponse] prefer to implement the
 * protected single-argument variants, which will be gated. If you
 * override the public variants, you must check [ignored] yourself.
 *
 * You can set and get [ignored] at-will to gate the call to [onFailure] and
 * [onResponse]. This can be used to detach the callback after you have
 * retrieved an error, handled the error or ended the activity the callback
 * was started in.
 */
abstract class IgnorableCallback<T> : Callback<T> {

    /**
     * This flag only gates delivery. It does not cancel the Call, so the request still completes
     * and its result is dropped.
     */
    var ignored: Boolean = false

    /**
     * Override this instead of [Callback.onFailure] if you want to be gated
     * by [ignored].
     */
    abstract protected fun onFailure(t: Throwable)

    /**
     * Override this instead of [Callback.onResponse] if you want to be gated
     * by [ignored].
     */
    abstract protected fun onResponse(response: Response<T>)

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (ignored) return
        onFailure(t)
    }

    /**
     * The check runs when the result is delivered, so setting ignored at any point before then
     * suppresses the callback.
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (ignored) return
        onResponse(response)
    }
}
