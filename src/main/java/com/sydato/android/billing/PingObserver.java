package com.sydato.android.billing;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import retrofit2.Response;

/**
 * Receives the response for one uploaded ping and deletes the stored copy once the server has
 * accepted or rejected it. On success the id returned in the response body is deleted. On a 400
 * the local id given at construction is deleted. Errors are only logged, so the ping stays stored
 * for a later upload.
 */
public class PingObserver implements Observer<Response<PingResponse>> {

    private long pingId;
    private Disposable disposable;
    private PingProvider pingProvider;

    public PingObserver(long pingId, PingProvider pingProvider) {
        this.pingId = pingId;
        this.pingProvider = pingProvider;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(Response<PingResponse> value) {
        if (value.isSuccessful() && value.body() != null) {
            long deleteId = Long.valueOf(value.body().getId());
            pingProvider.deletePing(deleteId);
        } else if (value.code() == 400) {
            pingProvider.deletePing(pingId);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }

}
