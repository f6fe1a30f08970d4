/*
 * Pages the sign-up flow between a SignUpView at index 0 and a TermsAgreementView at index 1, each
 * inflated once and cached. It moves forward on NeedCreateUserEvent (only from page 0) or when
 * terms are agreed, and back on BackEvent or when terms are closed. On attach it subscribes to
 * EventBus and skips ahead if sticky CreateUserData with credentials is waiting. onCreate and
 * onSaveInstanceState keep the current page and both pages' state in the activity's bundle.
 */
package com.sydato.android.registration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.view.DualViewPager;

import org.greenrobot.eventbus.ThreadMode;

public class SignUpContainerView extends DualViewPager implements TermsAgreementView.Listener {


    private SignUpView signUpView;
    private TermsAgreementView termsAgreementView;
    private static final String KEY_CURRENT_PAGE = "signUpCurrentPage";

    // Constructors

    public SignUpContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a limit of 2, both pages stay built while the other one shows.
        setOffscreenPageLimit(2);
    }

    // DualViewPager


    @Override
    protected SignUpView makeViewA(Context context) {
        // Lazy and cached: the pager and onCreate can both call this and get the same instance.
        if (signUpView == null) {
            signUpView = (SignUpView) inflate(context, R.layout.view_signup);
            signUpView.setSignUpFlow(SignUpMetrics.SignUpFlow.EMAIL);
        }
        return signUpView;
    }

    @Override
    protected TermsAgreementView makeViewB(Context context) {
        if (termsAgreementView == null) {
            termsAgreementView = (TermsAgreementView) inflate(context, R.layout.view_terms_agreement_item);
            termsAgreementView.setOnAgreementListener(this);
            termsAgreementView.signUpFlow = SignUpMetrics.SignUpFlow.EMAIL;
        }
        return termsAgreementView;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration comes before the sticky check, and onDetachedFromWindow unregisters, so
        // events are received only while the view is attached.
        EventBus.getDefault().register(this);
        showCompleteProfileIfNeeded();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);


    }

    // Public Methods: SignUpContainerView

    public void onCreate(Bundle outState) {
        // A null bundle means a fresh start, so only then is the flow-started event tracked.
        if (outState == null) {
            fireFlowStartedEvent();
        } else {
            if (outState.containsKey(KEY_CURRENT_PAGE)) {
                // The saved page is restored without animation.
                setCurrentItem(outState.getInt(KEY_CURRENT_PAGE), false);
            }

            // Calling the factories forces both pages to exist, so their state is restored even if
            // the pager has not built them yet.
            makeViewA(getContext()).onCreate(outState);
            makeViewB(getContext()).onCreate(outState);


        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Saved under signUpCurrentPage; each page adds its own entries to the same bundle.
        outState.putInt(KEY_CURRENT_PAGE, getCurrentItem());

        if (termsAgreementView != null) {
            termsAgreementView.onSaveInstanceState(outState);
        }

        if (signUpView != null) {
            signUpView.onSaveInstanceState(outState);
        }
    }


    // Event Handlers

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CredentialsPresenter.NeedCreateUserEvent event) {
        // Only acts on page 0, so a repeated event while the terms page is already showing does
        // nothing; the terms page is reset so an earlier agreement state does not carry over.
        if (getCurrentItem() == 0) {
            next();
            termsAgreementView.reset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CredentialsPresenter.BackEvent event) {
        back();
    }

    @Override
    public void onAgreeClicked() {
        next();
    }

    @Override
    public void onCloseClicked() {
        back();
    }

    private void fireFlowStartedEvent() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
            .setEvent("AccountSetupFlowInitiated")
            .addProperty("setup_method", "email")
            .build());
    }

    // Private Methods

    private View inflate(Context context, int resId) {
        // attachToRoot is false, so the pager adds the page itself while the layout params still
        // come from this container.
        return LayoutInflater.from(context).inflate(resId, this, false);
    }


    /**
     * Called on every attach, so reattaching while credential data is still sticky moves forward
     * again.
     */
    private void showCompleteProfileIfNeeded() {
        // Pending sign-up data is kept as a sticky event
        final CreateUserData createUserData = EventBus.getDefault().getStickyEvent(CreateUserDataImpl.class);

        if (createUserData == null) { return; }

        // Without credentials the pending data is discarded
        if (createUserData.getCredentials() == null) {
            EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);
            return;
        }

        // With credentials present, move on to the next page
        next();
    }

}
