/*
 * Builds the message text for a push about an incoming connection from the push's metadata. The
 * text is the localized single-connection string with the sender's first name filled in, read from
 * the "firstName" field of the nested "meta" object.
 */
package com.sydato.android.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.util.push.model.PushNotificationLegacy;

public class InboundConnectionNotification extends ConnectionNotification {
    public InboundConnectionNotification(@NonNull Context context, PushNotificationLegacy pn, int connectionId) {
        super(context, pn, connectionId);
    }

    @Override
    protected String getMessage() {
        if (pushNotificationLegacy.getMetadata().has("meta")) {
            JsonObject meta = pushNotificationLegacy.getMetadata().getAsJsonObject("meta");
            if (meta.has("firstName")) {
                String firstName = meta.getAsJsonPrimitive("firstName").getAsString();
                return context.getString(R.string.INBOUND_NOTIF_SINGLE, firstName);
            }
        }

        // Null when "meta" or "firstName" is absent, so there is no default wording.
        return null;
    }
}
