package com.sydato.android.billing;

import V2.u_2;

import Y2.b_2;

import retrofit2.Response;

/**
 * Deletes a stored ping once the server has accepted or refused it. Other outcomes leave it stored
 * for the next send.
 */
public class PingObserver implements u_2<Response<PingResponse>> {

    private long pingId;
    private b_2 disposable;
    private PingProvider pingProvider;

    public PingObserver(long pingId, PingProvider pingProvider) {
        this.pingId = pingId;
        this.pingProvider = pingProvider;
    }

    @Override
    public void onSubscribe(b_2 d) {
        disposable = d;
    }

    @Override
    public void onNext(Response<PingResponse> value) {
        if (value.isSuccessful() && value.body() != null) {
            // On success, the ping to delete is chosen by the id in the response body, not by
            // pingId.
            long deleteId = Long.valueOf(value.body().getId());
            pingProvider.deletePing(deleteId);
        } else if (value.code() == 400) {
            // A 400 deletes by the local pingId, so a refused ping is not resent.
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
