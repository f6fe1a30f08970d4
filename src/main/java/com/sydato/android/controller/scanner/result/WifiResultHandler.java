/*
 * Shows the network name and encryption type from a scanned Wi-Fi result and offers one button
 * that applies those network settings. Holding the CaptureActivity lets the handler read label
 * strings and restart the camera preview after the button is pressed.
 */
package com.sydato.android.controller.scanner.result;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.controller.scanner.CaptureActivity;
import com.sydato.android.controller.scanner.wifi.WifiConfigManager;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

/**
 * Handles connecting to wireless networks.
 */
public final class WifiResultHandler extends ResultHandler {

  /**
   * Typed as CaptureActivity rather than Activity because restartPreviewAfterDelay is called on
   * it.
   */
  private final CaptureActivity parent;

  public WifiResultHandler(final CaptureActivity parent, final ParsedResult result) {
    super(parent, result);
    this.parent = parent;
  }

  @Override
  public int getButtonCount() {
    return 1;
  }

  @Override
  public int getButtonText(final int index) {
    return R.string.button_wifi;
  }

  @Override
  public CharSequence getDisplayContents() {
    WifiParsedResult wifiResult = (WifiParsedResult) getResult();
    // Each label and its value are joined with a newline before maybeAppend adds them to the
    // builder; 50 is only the starting capacity.
    StringBuilder contents = new StringBuilder(50);
    ParsedResult.maybeAppend(parent.getString(R.string.wifi_ssid_label) +
        '\n' +
        wifiResult.getSsid(),
        contents);

    ParsedResult.maybeAppend(parent.getString(R.string.wifi_type_label) +
        '\n' +
        wifiResult.getNetworkEncryption(),
        contents);
    return contents.toString();
  }

  @Override
  public int getDisplayTitle() {
    return R.string.result_wifi;
  }

  @Override
  public void handleButtonPress(final int index) {
    WifiParsedResult wifiResult = (WifiParsedResult) getResult();
    if (index == 0) {
      String ssid = wifiResult.getSsid();
      String password = wifiResult.getPassword();
      String type = wifiResult.getNetworkEncryption();
      WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      // The toast is shown before the configuration call, so the notice appears while the network
      // change is requested.
      Toast.makeText(getActivity(), R.string.wifi_changing_network, Toast.LENGTH_LONG).show();

      WifiConfigManager.configure(wifiManager, ssid, password, type);
      // A delay of 0 restarts the preview at once, so scanning resumes after the network is
      // configured.
      parent.restartPreviewAfterDelay(0L);
    }
  }

}
