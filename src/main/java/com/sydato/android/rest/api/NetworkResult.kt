package com.sydato.android.rest.api

import com.sydato.models.ErrorResponse

/** Outcome of a network call: the answer's data, or the error it failed with. */
sealed class NetworkResult<out T> {
    data class Success<out T>(val data: T) : NetworkResult<T>()
    data class Error(val error: ErrorResponse) : NetworkResult<Nothing>()
}

inline fun <T> NetworkResult<T>.onSuccess(action: (T) -> Unit): NetworkResult<T> {
    if (this is NetworkResult.Success) action(data)
    return this
}
