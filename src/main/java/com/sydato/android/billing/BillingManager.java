/*
 * Wires AbstractBillingManager to its runtime collaborators: a database-backed ping store, the
 * shared-preferences key singleton, a Retrofit API client, a clock for timestamps, and
 * Schedulers.io for requests with the Android main thread for results.
 */
package com.sydato.android.billing;

import io.reactivex.Scheduler;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.rest.rest.RetrofitProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BillingManager extends AbstractBillingManager {

    private final BillingTimestampProvider timestampProvider;
    private final PingProvider pingProvider;
    private final BillingKeyProvider keyProvider;
    private final BillingApi api;
    private final BillingUserProvider userProvider;
    private final Scheduler subscriptionScheduler;
    private final Scheduler observerScheduler;

    public BillingManager(Context context) {
        super(context);
        pingProvider = new DaoPingProvider(context);
        // The process-wide singleton is used, so every manager sees the same key state.
        keyProvider = BillingSessionState.getInstance(context);
        api = RetrofitProvider.newBuilderApi(BillingApi.class);
        userProvider = new GlobalsUtilUserProvider();
        timestampProvider = new TrueTimeTimestampProvider();
        subscriptionScheduler = Schedulers.io();
        observerScheduler = AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler getObserverScheduler() {
        return observerScheduler;
    }

    @Override
    public BillingApi getApi() {
        return api;
    }

    @Override
    public Scheduler getSubscriptionScheduler() {
        return subscriptionScheduler;
    }

    @Override
    public PingProvider getPingProvider() {
        return pingProvider;
    }

    @Override
    public BillingKeyProvider getKeyProvider() {
        return keyProvider;
    }

    @Override
    public BillingUserProvider getUserProvider() {
        return userProvider;
    }

    @Override
    protected PingData buildPingData(BillingPing billingPing) {
        return PingDataFactory.build(context, billingPing);
    }

    @Override
    protected RegisterPayload generateRegisterPayload() {
        // The registration payload is stamped with the same clock used for ping start times.
        return RegisterPayloadFactory.create(context, getTimestampProvider().getTime());
    }

    @Override
    protected BillingTimestampProvider getTimestampProvider() {
        return timestampProvider;
    }
}
