/*
 * Fetches or redeems a guide through GuideApi and turns each asynchronous Retrofit result into one
 * call on a Listener. Both public entry points enqueue a call whose callback forwards to the
 * shared private onResponse or onFailure, passing a flag that decides what a 404 means. Subclasses
 * supply the app-version check and the current space, which onResponse uses to reject outdated
 * guides and to fill in a preview guide's spaces. The static dispatch helpers let other code in
 * the package run the same private handlers.
 */
package com.sydato.android.home.util;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.sydato.android.home.GuideApi;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.Space;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractGuideDetailsInteractor {

    private final GuideApi guideApi;
    private final Listener listener;

    public AbstractGuideDetailsInteractor(@NonNull GuideApi guideApi, @NonNull Listener listener) {
        this.guideApi = guideApi;
        this.listener = listener;
    }

    /**
     * Retrofit calls this when a request could not complete, such as when there is no
     * connectivity, and not for HTTP error statuses, which arrive in onResponse. The call and the
     * error are ignored, and the result is always reported as a network error.
     */
    private void onFailure(Call<HomeGuide> call, Throwable t) {
        listener.onNetworkError();
    }

    /**
     * Every path below ends in exactly one listener callback. A 2xx response with a body goes
     * through the upgrade, preview and access checks. Anything else, including a 2xx with no body,
     * is chosen by status code, where an unlisted code such as 204 falls to default.
     */
    private void onResponse(Call<HomeGuide> call, Response<HomeGuide> response, boolean invalidPassphraseIsInvalidRedeem) {
        // Successful response
        if (response.isSuccessful() && response.body() != null) {
            HomeGuide guide = response.body();
            // The upgrade check runs before the guide is changed or routed, so an outdated app
            // never reaches the invite, login or details callbacks.
            if (needsAppUpgrade(guide)) {
                listener.onAppUpgradeRequired();
                return;
            }
            // A preview guide with a null or empty space list gets a one-element list holding the
            // current space as a subspace. getCurrentSpace must therefore return non-null here.
            if (guide.isPreview() && (guide.getSpaces() == null || guide.getSpaces().isEmpty())) {
                List subspaceList = new ArrayList<>();
                subspaceList.add(getCurrentSpace().toSubspace());
                guide.setSpaces(subspaceList);
            }
            // Invite-only wins over login-required, and both are skipped for previews. For
            // example, a non-preview guide that is invite-only and login-required with no
            // signed-in user starts the invite flow.
            if (guide.isInviteOnly() && !guide.isPreview()) {
                listener.onStartInviteFlow(guide);
            } else if (guide.isLoginRequired() && GlobalsUtil.CURRENT_USER == null && !guide.isPreview()) {
                listener.onLoginRequired();
            } else {
                listener.onGuideDetailsFetched(guide);
            }
        } else {
            // Unsuccessful response
            switch (response.code()) {
                case 429:
                    listener.onRateLimitedError();
                    break;
                case 404:
                    // a 404 means an invalid redeem code when redeeming, otherwise a passphrase is needed
                    if (invalidPassphraseIsInvalidRedeem) {
                        listener.onInvalidRedeemCode();
                    } else {
                        listener.onStartPassphraseFlow();
                    }
                    break;
                case 403:
                    // A 403 may carry a guide in its error body. A parse error is logged and
                    // leaves guide null, so the unknown-error branch below is taken.
                    Gson gson = RetrofitProvider.getGson();
                    HomeGuide guide = null;
                    if (response.errorBody() != null) {
                        try {
                            guide = gson.fromJson(response.errorBody().charStream(), HomeGuide.class);
                        } catch (JsonSyntaxException | JsonIOException e) {
                            CrashLogger.logException(e);
                            e.printStackTrace();
                        }
                    }
                    // A guide parsed from a 403 gets only the upgrade check, then starts the
                    // invite flow, without the preview or login checks.
                    if (guide != null) {
                        if (needsAppUpgrade(guide)) {
                            listener.onAppUpgradeRequired();
                        } else {
                            listener.onStartInviteFlow(guide);
                        }

                    } else {
                        listener.onUnknownError();
                    }
                    break;
                case 401:
                    listener.onGuideAccessRejected();
                    break;
                case 400:
                    listener.onInvalidRedeemCode();
                    break;
                default:
                    listener.onUnknownError();
                    break;
            }
        }
    }

    /**
     * Passes false, so a 404 on this call asks for a passphrase.
     */
    public void getGuideDetails(int guideId, String passphrase) {
        guideApi.getGuideDetails(guideId, passphrase)
                .enqueue(new Callback<HomeGuide>() {
                    @Override
                    public void onFailure(Call<HomeGuide> call, Throwable t) {
                        AbstractGuideDetailsInteractor.this.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<HomeGuide> call, Response<HomeGuide> response) {
                        AbstractGuideDetailsInteractor.this.onResponse(call, response, false);
                    }
                });
    }

    /**
     * Passes true, so a 404 on this call reports an invalid redeem code, the same as a 400.
     */
    public void redeemGuide(String guideId, String redeemCode) {
        guideApi.redeemGuide(guideId, redeemCode)
                .enqueue(new Callback<HomeGuide>() {
                    @Override
                    public void onFailure(Call<HomeGuide> call, Throwable t) {
                        AbstractGuideDetailsInteractor.this.onFailure(call, t);
                    }

                    @Override
                    public void onResponse(Call<HomeGuide> call, Response<HomeGuide> response) {
                        AbstractGuideDetailsInteractor.this.onResponse(call, response, true);
                    }
                });
    }

    protected abstract boolean needsAppUpgrade(@NonNull HomeGuide guide);

    protected abstract Space getCurrentSpace();

    public interface Listener {

        void onStartInviteFlow(@NonNull HomeGuide guide);

        void onGuideDetailsFetched(@NonNull HomeGuide guide);

        void onNetworkError();

        void onStartPassphraseFlow();

        void onUnknownError();

        void onLoginRequired();

        void onGuideAccessRejected();

        void onInvalidRedeemCode();

        void onRateLimitedError();

        void onAppUpgradeRequired();

    }

    static void dispatchResponse(AbstractGuideDetailsInteractor instance, Call<HomeGuide> call, Response<HomeGuide> response, boolean invalidPassphraseIsInvalidRedeem) {
        instance.onResponse(call, response, invalidPassphraseIsInvalidRedeem);
    }

    static void dispatchFailure(AbstractGuideDetailsInteractor instance, Call<HomeGuide> call, Throwable t) {
        instance.onFailure(call, t);
    }
}
