/*
 * Builds a WifiConfiguration from a scanned network's name, password and type, adds it through the
 * WifiManager, enables it in preference to other networks, and saves the configuration. The type
 * picks the key setup: WEP with a password, any type starting with "WPA" with a password, or an
 * open network otherwise. A missing password therefore gives an open configuration. Nothing
 * happens for an empty name, and a network the manager refuses is only logged.
 */
package com.sydato.android.controller.scanner.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

/** Adds a scanned network to the device's networks and connects to it. */
public final class WifiConfigManager {

    private static final String TAG = "WifiConfigManager";

    private WifiConfigManager() {
    }

    @SuppressWarnings("deprecation")
    public static void configure(WifiManager wifiManager, String ssid, String password, String networkType) {
        // An empty or null SSID returns before Wi-Fi is switched on.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        if ("WEP".equalsIgnoreCase(networkType) && !TextUtils.isEmpty(password)) {
            // A key that isHex accepts is passed bare; any other key is quoted and read as text.
            // For example, "ABCDEF1234" stays bare and "secret" becomes "\"secret\"".
            config.wepKeys[0] = isHex(password) ? password : quoted(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (networkType != null && networkType.toUpperCase().startsWith("WPA") && !TextUtils.isEmpty(password)) {
            // Only a 64-digit hex key is passed bare here; a 10-digit hex password is still quoted
            // as a passphrase.
            config.preSharedKey = isHex(password) && password.length() == 64 ? password : quoted(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        // A negative id means the network was not added, so nothing is enabled or saved.
        if (networkId < 0) {
            Log.w(TAG, "Unable to add network " + ssid);
            return;
        }
        wifiManager.enableNetwork(networkId, true);
        wifiManager.saveConfiguration();
    }

    private static String quoted(String value) {
        return '"' + value + '"';
    }

    private static boolean isHex(String value) {
        // Hex digits only, and exactly 10, 26, 58 or 64 of them; a 64-digit key also counts as hex
        // in the WEP branch.
        return value.matches("[0-9A-Fa-f]+") && (value.length() == 10 || value.length() == 26 || value.length() == 58 || value.length() == 64);
    }
}
