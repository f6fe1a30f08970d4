/*
 * Supplies credentials by starting ThirdPartyAuthActivity and waiting on the default EventBus for
 * its outcome. getCredentials stores the listener and subscribes this provider. Either event
 * handler unsubscribes it again, so each call listens for one outcome. Only a success event
 * reaches the listener, as credentials built from the event's token.
 */
package com.sydato.android.auth;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.view.Provider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdPartyProvider implements Provider {

    private Context context;
    private ProviderListener listener;

    public ThirdPartyProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getProvider() {
        return context.getString(R.string.custom_auth_social_provider);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.social_provider_display_name);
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

        // The activity runs separately; its result comes back only through the events below, not
        // through an activity result.
        ThirdPartyAuthActivity.start(context);

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThirdPartyAuthSuccessEvent event) {
        EventBus.getDefault().unregister(this);

        // The listener is the one from the latest getCredentials call. The token from the event,
        // the provider name and null form the credentials.
        if (listener != null) {
            ThirdPartyAuthCredentials creds = new ThirdPartyAuthCredentials(
                    event.getAccessToken(),
                    context.getString(R.string.custom_auth_social_provider),
                    null);
            listener.onCredentialsReceived(this, creds);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThirdPartyAuthCanceledEvent event) {
        EventBus.getDefault().unregister(this);
    }
}
