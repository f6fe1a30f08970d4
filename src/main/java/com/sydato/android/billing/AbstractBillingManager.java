/*
 * Queues billing pings in local storage and uploads them once the device holds a billing key,
 * registering the device for a key first when it has none. Subclasses supply the storage, key
 * store, API, clock, user source and schedulers. onSessionStart saves a ping and triggers
 * sendCachedPings. Each ping's response decides its fate: success or 400 removes it through
 * PingObserver; 401 drops the key and restarts through registration; 503 and exhausted retries
 * leave it stored for the next call.
 */
package com.sydato.android.billing;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.BillingPing;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class AbstractBillingManager {

    protected Context context;

    private Callback<BillingKey> registerCallback = new Callback<BillingKey>() {
        @Override
        public void onResponse(Call<BillingKey> call, Response<BillingKey> response) {
            if (response.isSuccessful() && response.body() != null) {
                getKeyProvider().setKey(response.body());
                fireRegisterEvent();
                sendCachedPings();
            }
        }

        @Override
        public void onFailure(Call<BillingKey> call, Throwable throwable) {
        }
    };

    public AbstractBillingManager(Context context) {
        this.context = context;
    }

    /**
     * Flushes pings that were stored but not yet sent.
     */
    public void onAppStart() {
        sendCachedPings();
    }

    /**
     * The ping is stored before any upload is tried, so it survives a failed request. A user id is
     * recorded only when someone is logged in.
     */
    public void onSessionStart(String productIdentifier, String spaceUid) {
        BillingPing billingPing = new BillingPing();
        billingPing.setProductIdentifier(productIdentifier);
        billingPing.setSpaceUid(spaceUid);
        if (getUserProvider().isLoggedIn()) {
            billingPing.setUserId(getUserProvider().getUserId());
        }
        billingPing.setStartTime(getTimestampProvider().getTime());
        getPingProvider().savePing(billingPing);
        sendCachedPings();
    }

    /**
     * synchronized only covers subscribing. The requests finish later on the supplied schedulers,
     * outside the lock.
     */
    public synchronized void sendCachedPings() {
        if (getKeyProvider().hasKey()) {

            List<BillingPing> pings = getPingProvider().getPings();
            // Each stored ping gets its own request and its own PingObserver, keyed by the ping's
            // local id.
            for (BillingPing ping : pings) {
                getApi().ping(buildPingData(ping))
                        .subscribeOn(getSubscriptionScheduler())
                        .observeOn(getObserverScheduler())
                        .flatMap(response -> {
                            // A 400 is passed on like a success so PingObserver deletes the ping
                            // instead of keeping one the server rejects.
                            if (response.isSuccessful() || response.code() == 400) {
                                return Observable.just(response);
                            } else if (response.code() == 401) {
                                // The hasKey check lets the first 401 clear the key and start
                                // re-registration. Later 401s from the same batch then see no key
                                // and do nothing more.
                                if (getKeyProvider().hasKey()) {
                                    onSdidInvalid();
                                }
                                return Observable.empty();
                            } else if (response.code() == 503) {
                                // Completing empty means PingObserver never sees onNext, so the
                                // ping stays stored and is resent on a later call.
                                return Observable.empty();
                            } else {
                                return Observable.error(new HttpException(response));
                            }
                        })
                        .doOnError(Throwable::printStackTrace)
                        .retry(3L)
                        .subscribe(new PingObserver(ping.getId(), getPingProvider()));
            }
        } else {
            getApi()
                    .register(generateRegisterPayload())
                    .subscribeOn(getSubscriptionScheduler())
                    .observeOn(getObserverScheduler())
                    .subscribe(key -> {
                        getKeyProvider().setKey(key);
                        fireRegisterEvent();
                        sendCachedPings();
                    }, Throwable::printStackTrace);
        }
    }

    private void onSdidInvalid() {
        // Clearing the key makes the following sendCachedPings take the registration branch.
        getKeyProvider().setKey(null);
        sendCachedPings();
    }

    private void fireRegisterEvent() {
        AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder()
                        .setEvent("DeviceRegistered")
                        .build()
        );
    }

    protected abstract BillingTimestampProvider getTimestampProvider();

    protected abstract RegisterPayload generateRegisterPayload();

    protected abstract PingData buildPingData(BillingPing billingPing);

    protected abstract BillingUserProvider getUserProvider();

    protected abstract PingProvider getPingProvider();

    protected abstract BillingKeyProvider getKeyProvider();

    protected abstract BillingApi getApi();

    /**
     * The subscription scheduler runs the network calls; the observer scheduler runs response
     * handling, key updates and PingObserver.
     */
    protected abstract Scheduler getSubscriptionScheduler();

    protected abstract Scheduler getObserverScheduler();
}
