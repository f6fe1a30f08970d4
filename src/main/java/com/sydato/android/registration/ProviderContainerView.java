package com.sydato.android.registration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.auth.NonGatedSsoProvider;
import com.sydato.android.auth.ThirdPartyProvider;
import com.sydato.android.util.AccountUtil;
import com.sydato.module_common.activity.ObservableActivity;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * The button of the current space's own sign-in: its third-party provider when it names one (whose
 * page is the space's sign-in page), else its single sign-on. A tap hands that provider to the
 * listener.
 */
public class ProviderContainerView extends LinearLayout {

    private LoginProviderViewListener listener;

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(LoginProviderViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.customProviderButton).setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (AccountUtil.isCustomAuthClient()) {
                listener.onClick(new ThirdPartyProvider(getContext()));
            } else {
                listener.onClick(new NonGatedSsoProvider(
                        (ObservableActivity) FragmentComponentManager.findActivity(getContext())));
            }
        });
    }
}
