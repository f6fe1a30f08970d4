/*
 * Header for the SSO login splash that reuses the home collapsing toolbar but overrides its
 * SpaceChangedEvent subscriber with an empty body. As a result, space changes delivered on the
 * main thread leave it unchanged.
 */
package com.sydato.android.spaces.authentication;

import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.view.BaseHomeCollapsingToolbar;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;

import org.greenrobot.eventbus.ThreadMode;

public class SSOLoginSplashHeader extends BaseHomeCollapsingToolbar {

    public SSOLoginSplashHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent spaceChangedEvent) {
        // Space changes are ignored by this header.
    }
}
