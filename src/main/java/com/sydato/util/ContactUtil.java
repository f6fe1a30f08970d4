package com.sydato.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Intents that open a web page, an email draft or the dialer for contact details.
 */
public final class ContactUtil {

    private ContactUtil() {
    }

    /**
     * Views the website in a browser. An address without a scheme, e.g. "example.com", is opened
     * as "http://example.com".
     */
    public static Intent getOpenWebsiteIntent(Context context, String website) {
        String url = website == null ? "" : website.trim();
        if (!url.isEmpty() && Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Opens an email app with a new message to the address.
     */
    public static Intent getOpenEmailClientIntent(Context context, String email) {
        return getEmailIntent(email);
    }

    /**
     * A new email to the address, for email apps only (a "mailto:" URI).
     */
    public static Intent getEmailIntent(String email) {
        String address = TextUtils.isEmpty(email) ? "" : email.trim();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        if (!address.isEmpty()) {
            // Some email apps read the recipient only from the extra, others only from the URI.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        }
        return intent;
    }

    /**
     * Opens the dialer with the number filled in, without calling it.
     */
    public static Intent getOpenPhoneIntent(Context context, String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber == null ? "" : phoneNumber.trim(), null));
    }
}
