/*
 * Presents a scanned phone-number result with two actions: index 0 dials the number's tel URI and
 * closes the activity, and index 1 adds the number as a new contact.
 */
package com.sydato.android.controller.scanner.result;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;

import com.sydato.android.R;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;

/**
 * Handles dialing phone numbers or adding them as contacts.
 */
public final class TelResultHandler extends ResultHandler {

  private static final int[] buttons = {
      R.string.button_dial,
      R.string.button_add_contact
  };

  public TelResultHandler(final Activity activity, final ParsedResult result) {
    super(activity, result);
  }

  @Override
  public int getButtonCount() {
    return buttons.length;
  }

  @Override
  public int getButtonText(final int index) {
    return buttons[index];
  }

  @Override
  public CharSequence getDisplayContents() {
    // Carriage returns are removed first, so the platform formatter sees only the number text.
    String contents = getResult().getDisplayResult().replace("\r", "");
    return PhoneNumberUtils.formatNumber(contents);
  }

  @Override
  public int getDisplayTitle() {
    return R.string.result_tel;
  }

  @Override
  public void handleButtonPress(final int index) {
    TelParsedResult result = (TelParsedResult) getResult();

    switch (index) {
      case 0:
        dialPhoneFromUri(result.getTelURI());
        // Only the dial action finishes the activity; adding a contact leaves it open.
        getActivity().finish();
        break;
      case 1:
        // The number goes in as a one-element array, with null as the second argument.
        addPhoneOnlyContact(new String[]{result.getNumber()}, null);
        break;
    }
  }

}
