/*
 * Supplies single-sign-on credentials by opening the terms agreement screen wrapped around an
 * SSOLoginActivity for the current space's SSO URL. getCredentials stores the listener, registers
 * a result observer on the host activity and starts the flow under REQUEST_CODE. The observer
 * removes itself on the first matching result. On RESULT_OK it finishes the host activity; on
 * RESULT_CANCELED it tells the listener. The EventBus handlers turn a success event's token into
 * credentials for the same listener.
 */
package com.sydato.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NonGatedSsoProvider implements Provider {

    /**
     * Ties the result received by the delegate to the launch in getCredentials.
     */
    private static final int REQUEST_CODE = 3418;
    private ObservableActivity activity;
    private ProviderListener listener;

    /**
     * Results for other request codes return false so other observers registered on the host
     * activity can handle them.
     */
    private ActivityDelegate.Observer delegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return false;
            }

            // The observer is one-shot: each getCredentials call registers it again.
            activity.activityObservable.unregister(this);

            if (resultCode == Activity.RESULT_OK) {
                activity.finish();
                return true;
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                if (listener != null) {
                    listener.onCancelled();
                }
                return true;
            }

            // Any other result code returns false, though the observer has already been
            // unregistered above.
            return false;
        }
    };

    public NonGatedSsoProvider(ObservableActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getProvider() {
        return activity.getString(R.string.custom_auth_social_provider);
    }

    @Override
    public String getTitle() {
        // The title comes from the current space's SSO display name, not from a string resource.
        return SpacesManager.get().getCurrentSpace().getSsoLoginDisplayName();
    }

    @Override
    public String getDescriptionString(Context context) {
        return null;
    }

    @Override
    public void setIcon(ImageView icon) {
        // No icon.
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }

    @Override
    public int getButtonId() {
        return R.id.customProviderButton;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        this.listener = listener;

        activity.activityObservable.register(delegate);

        // The URL is read when sign-in starts, so it follows whichever space is current at that
        // moment.
        String authUrl = SpacesManager.get().getCurrentSpace().getSsoUrl();
        Intent intent = SSOLoginActivity.makeIntent(activity, authUrl);
        // The terms screen receives the SSO intent and the request code, and the delegate
        // registered above receives the final result.
        TermsAgreementActivity.startForResult(activity, intent, REQUEST_CODE, SignUpMetrics.SignUpFlow.IGNORE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThirdPartyAuthSuccessEvent event) {
        EventBus.getDefault().unregister(this);

        // The listener is only set by getCredentials. Credentials carry the event's token, the
        // provider name and null for the third value.
        if (listener != null) {
            ThirdPartyAuthCredentials creds = new ThirdPartyAuthCredentials(
                    event.getAccessToken(),
                    activity.getString(R.string.custom_auth_social_provider),
                    null);
            listener.onCredentialsReceived(this, creds);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThirdPartyAuthCanceledEvent event) {
        EventBus.getDefault().unregister(this);
    }
}
