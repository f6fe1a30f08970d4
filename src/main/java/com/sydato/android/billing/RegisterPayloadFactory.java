package com.sydato.android.billing;

import android.content.Context;
import android.os.Build;

import com.sydato.android.R;
import com.sydato.rest.ApiUtils;

/**
 * Describes this install for {@link BillingApi#register}: its device id (the one the app's requests
 * carry), the app, and the Android it runs on.
 */
public class RegisterPayloadFactory {

    static final String PLATFORM = "android";

    private RegisterPayloadFactory() {
    }

    public static RegisterPayload create(Context context, long timestamp) {
        return new RegisterPayload(
                ApiUtils.getUUID(context),
                context.getString(R.string.app_id),
                PLATFORM,
                Build.VERSION.RELEASE,
                Build.MODEL,
                timestamp);
    }
}
