package com.sydato.android.billing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request bodies with the device's billing secret: HMAC-SHA256 of the UTF-8 body, in
 * lower-case hex. The backend recomputes it with the secret of the sent SDID.
 */
public class BillingPingSigner {

    private static final String ALGORITHM = "HmacSHA256";

    private BillingPingSigner() {
    }

    public static String sign(String body, BillingKey key) {
        if (key == null || key.getSecret() == null) {
            throw new IllegalArgumentException("No billing key to sign with");
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getSecret().getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] digest = mac.doFinal((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
