package com.sydato.android.app.activity.onboarding;

/** An onboarding screen's view, telling which of its screens (from 0) is shown, for onboarding metrics. */
public interface OnboardingViewState {
    int getCurrentScreenIndex();
}
