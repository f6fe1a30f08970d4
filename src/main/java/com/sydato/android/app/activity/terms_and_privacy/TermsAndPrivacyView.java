/*
 * Builds a centred horizontal row of two tappable text links, the terms of service and then the
 * privacy policy. Their URLs come from LegalUtilKt once, when the view is created, and each tap
 * opens its URL through UriLauncher. Nothing in the constructor changes visibility, so the layout
 * decides it until showTermsAndPrivacyView is called.
 */
package com.sydato.android.app.activity.terms_and_privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.registration.LegalUtilKt;
import com.sydato.util.router.UriLauncher;

/** Bar with links to the terms of service and the privacy policy; hidden until shown (standalone apps show it). */
public class TermsAndPrivacyView extends LinearLayout {

    public TermsAndPrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The URLs are read once here and captured by the click listeners, so a later change to
        // them does not reach this view.
        addLink(R.string.TERMS_OF_SERVICE, LegalUtilKt.getTermsOfServiceUrl(context));
        addLink(R.string.PRIVACY_POLICY, LegalUtilKt.getPrivacyPolicyUrl(context));
    }

    public void showTermsAndPrivacyView() {
        setVisibility(VISIBLE);
    }

    private void addLink(int textRes, String url) {
        TextView link = new TextView(getContext());
        // Converts 8 dp to pixels and rounds the result. At a density of 2.0 this gives 16 px of
        // padding on each side, which widens each link's tap area.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        link.setPadding(padding, padding, padding, padding);
        link.setText(textRes);
        link.setOnClickListener(v -> UriLauncher.launch(url, getContext()));
        addView(link, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
