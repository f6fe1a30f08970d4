package com.sydato.rest.requestqueue;

/**
 * A unit of work for the {@link RequestQueue}. {@link #onPreExecute()} runs on the main thread when
 * the request is queued, {@link #execute()} on the queue's worker thread, and then
 * {@link #onSuccess(Object)} or {@link #onError(Object)} on the main thread, as the returned
 * {@link Response} says. A {@link Response#retry()} result runs {@link #execute()} again later.
 *
 * @param <R> the result of a successful request
 * @param <E> the error a failed request reports
 */
public interface Request<R, E> {

    void onPreExecute();

    Response<R, E> execute();

    void onSuccess(R result);

    void onError(E error);
}
