/*
 * Reduces a redeem link to its code. Validation requires the "redeem" host and a non-empty "code"
 * parameter, and parseLaunchObject extracts that code as the launch object. getBaseIntent hands
 * the code to the guide-details fetch screen, together with download extras that tag the download
 * as reached by link and gated by a code.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.home.guide_download.DownloadExtras;

/**
 * Redeems a guide's code from "gb://redeem/?code={code}": the guide-details screen redeems it and
 * goes on to the guide's download.
 */
public class RedeemUriLauncher extends InternalUriLauncher<String> {

    private static final String HOST = "redeem";
    private static final String PARAM_CODE = "code";

    private static final String FETCH_ACTIVITY = "com.sydato.android.home.guide_download.FetchGuideDetailsActivity";
    private static final String EXTRA_REDEEM_CODE = "redeemCode";
    private static final String EXTRA_DOWNLOAD_EXTRAS = "downloadExtras";

    public RedeemUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        Uri uri = Uri.parse(uriString);
        assertValidHost(HOST, uri.getHost());
        if (TextUtils.isEmpty(uri.getQueryParameter(PARAM_CODE))) {
            throw new ValidationException("No redeem code in " + uriString);
        }
    }

    @Override
    protected String parseLaunchObject(String uri, Context context) {
        return Uri.parse(uri).getQueryParameter(PARAM_CODE);
    }

    @Override
    protected Intent getBaseIntent(String redeemCode, Context context) {
        Intent intent = new Intent().setClassName(context, FETCH_ACTIVITY);
        intent.putExtra(EXTRA_REDEEM_CODE, redeemCode);
        // The download method and gating method are fixed strings; the link cannot change them.
        intent.putExtra(EXTRA_DOWNLOAD_EXTRAS, new DownloadExtras.Builder()
                .downloadMethod("link")
                .gatingMethod("code")
                .build());
        return intent;
    }
}
