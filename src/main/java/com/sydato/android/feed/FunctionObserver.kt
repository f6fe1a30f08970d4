/*
 * Wraps a function as a LiveData Observer that passes each value to it; equality and hashing
 * follow the wrapped function, so wrappers of the same function match.
 */
package com.sydato.android.feed

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
    private val function: (t: Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(data: Any?) = function.invoke(data)

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
            other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
