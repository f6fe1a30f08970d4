package com.sydato.android.billing;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.persistence.BillingPing;
import com.sydato.rest.ApiUtils;

/**
 * Turns a stored ping into the body sent to {@link BillingApi#ping}, adding this install's device
 * id and app.
 */
public class PingDataFactory {

    private PingDataFactory() {
    }

    public static PingData build(Context context, BillingPing billingPing) {
        return new PingData(
                billingPing.getId(),
                billingPing.getProductIdentifier(),
                billingPing.getSpaceUid(),
                billingPing.getUserId(),
                billingPing.getStartTime(),
                ApiUtils.getUUID(context),
                context.getString(R.string.app_id),
                RegisterPayloadFactory.PLATFORM);
    }
}
