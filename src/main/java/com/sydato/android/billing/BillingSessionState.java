/*
 * Keeps the current billing key in memory through SmartObservable and mirrors it into the
 * "BillingData" shared preferences. The constructor loads any persisted key. setData writes the
 * preferences before updating memory. setKey(null) clears both stores, which is what hasKey then
 * reports.
 */
package com.sydato.android.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.util.SmartObservable;

public class BillingSessionState extends SmartObservable<BillingKey>  implements BillingKeyProvider {

    private static BillingSessionState sessionState;
    private static String KEY = "GB_BILLING_TOKEN";
    private final SharedPreferences prefs;

    private BillingSessionState(SharedPreferences prefs) {
        this.prefs = prefs;
        // super.setData is called so loading does not go through the overridden setData and write
        // the same key straight back.
        super.setData(BillingKey.fromSharedPrefs(prefs));
    }

    /**
     * The singleton is built lazily from the application context and reused for later calls.
     */
    public static BillingSessionState getInstance(Context context) {
        if (sessionState == null) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("BillingData", Context.MODE_PRIVATE);
            sessionState = new BillingSessionState(sharedPreferences);
        }
        return sessionState;
    }


    /**
     * Returns a new instance on every call, separate from the singleton, backed by the given
     * preferences.
     */
    public static BillingSessionState getInstance(SharedPreferences preferences) {
        return new BillingSessionState(preferences);
    }

    @Override
    public void clearData() {
        SharedPreferences.Editor edit = prefs.edit();
        BillingKey.clearFromSharedPrefs(edit);
        super.clearData();
    }

    @Override
    public BillingKey getKey() {
        return getData();
    }

    @Override
    public boolean hasKey() {
        // Presence is judged from the in-memory value only.
        return getData() != null;
    }

    @Override
    public void setKey(BillingKey key) {
        if (key == null) {
            clearData();
        } else {
            setData(key);
        }
    }

    @Override
    public void setData(BillingKey data) {
        SharedPreferences.Editor edit = prefs.edit();
        BillingKey.writeToSharedPrefs(data, edit);
        super.setData(data);
    }
}
