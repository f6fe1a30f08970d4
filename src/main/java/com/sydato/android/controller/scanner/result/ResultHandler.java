/*
 * Base of the per-type actions for a scan result. Subclasses give the button count, each button's
 * text and what each press does, and use the final helpers here to build and start matching
 * intents. Every helper starts its intent through launchIntent, which shows a short toast instead
 * of throwing when no app takes the intent. The custom product search template is read from
 * default shared preferences once, in the constructor. A later change to that preference therefore
 * reaches only handlers built afterwards.
 */
package com.sydato.android.controller.scanner.result;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.sydato.android.R;

/** The actions a scanned result offers, as dialog buttons, with the intents behind them. */
public abstract class ResultHandler {

    /**
     * Preference key for a search address template, where "%s" stands for the scanned text and
     * "%f" for the barcode format.
     */
    static final String KEY_CUSTOM_PRODUCT_SEARCH = "preferences_custom_product_search";

    private final ParsedResult result;
    private final Activity activity;
    private final Result rawResult;
    private final String customProductSearch;

    ResultHandler(Activity activity, ParsedResult result) {
        this(activity, result, null);
    }

    ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        this.result = result;
        this.activity = activity;
        this.rawResult = rawResult;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String search = prefs.getString(KEY_CUSTOM_PRODUCT_SEARCH, null);
        // A blank or whitespace-only preference counts as no template, so hasCustomProductSearch
        // returns false.
        this.customProductSearch = search == null || search.trim().isEmpty() ? null : search;
    }

    public final ParsedResult getResult() {
        return result;
    }

    final Activity getActivity() {
        return activity;
    }

    public abstract int getButtonCount();

    public abstract int getButtonText(int index);

    public abstract void handleButtonPress(int index);

    /**
     * Carriage returns are dropped, so "\r\n" line breaks display as a single "\n".
     */
    public CharSequence getDisplayContents() {
        return result.getDisplayResult().replace("\r", "");
    }

    public abstract int getDisplayTitle();

    public final ParsedResultType getType() {
        return result.getType();
    }

    final boolean hasCustomProductSearch() {
        return customProductSearch != null;
    }

    final String fillInCustomSearchURL(String text) {
        if (customProductSearch == null) {
            // Without a template the text is returned unchanged, not turned into an address.
            return text;
        }
        // Every "%s" is replaced with the encoded text. For example, template "find?q=%s&f=%f"
        // with text "a b" from a QR code gives "find?q=a%20b&f=QR_CODE".
        String url = customProductSearch.replace("%s", Uri.encode(text));
        // Without a raw result, as with the two-argument constructor, "%f" stays in the address as
        // written.
        if (rawResult != null) {
            url = url.replace("%f", rawResult.getBarcodeFormat().toString());
        }
        return url;
    }

    final void addPhoneOnlyContact(String[] phoneNumbers, String[] phoneTypes) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Only the first number and its type go into the form; with no numbers the contacts app
        // opens an empty insert-or-edit form.
        if (phoneNumbers != null && phoneNumbers.length > 0) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumbers[0]);
            if (phoneTypes != null && phoneTypes.length > 0 && phoneTypes[0] != null) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, phoneTypes[0]);
            }
        }
        launchIntent(intent);
    }

    final void dialPhoneFromUri(String uri) {
        launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
    }

    final void shareByEmail(String contents) {
        // "mailto:" with no address leaves the recipient for the user to fill in; the contents go
        // in as body text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, contents);
        launchIntent(intent);
    }

    final void shareBySMS(String contents) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", contents);
        launchIntent(intent);
    }

    final void webSearch(String query) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra("query", query);
        launchIntent(intent);
    }

    final void openURL(String url) {
        if (url.startsWith("HTTP://")) {
            url = "http" + url.substring(4);
        } else if (url.startsWith("HTTPS://")) {
            url = "https" + url.substring(5);
        }
        launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    final void launchIntent(Intent intent) {
        // When the task is reset from the launcher, the started app is cleared from this task, and
        // the user comes back to the scanner.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.msg_intent_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
