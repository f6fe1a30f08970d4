/*
 * Offers actions for a plain-text scan result: web search, sharing by email or SMS, and a custom
 * product search when one is configured. Each button index maps to the same position in the button
 * table, and the displayed text is the argument to each action.
 */
package com.sydato.android.controller.scanner.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.sydato.android.R;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles other types of text data.
 */
public final class TextResultHandler extends ResultHandler {

  private static final int[] buttons = {
      R.string.button_web_search,
      R.string.button_share_by_email,
      R.string.button_share_by_sms,
      R.string.button_custom_product_search
  };

  public TextResultHandler(final Activity activity,
                           final ParsedResult result,
                           final Result rawResult) {
    super(activity, result, rawResult);
  }

  @Override
  public int getButtonCount() {
    // The custom search entry is last in the table, so dropping one from the count hides just that
    // button; with no custom search the count is 3 and only indexes 0 to 2 are shown.
    return hasCustomProductSearch() ? buttons.length : buttons.length - 1;
  }

  @Override
  public int getButtonText(final int index) {
    return buttons[index];
  }

  @Override
  public int getDisplayTitle() {
    return R.string.result_text;
  }

  @Override
  public void handleButtonPress(final int index) {
    String text = getResult().getDisplayResult();
    switch (index) {
      case 0:
        webSearch(text);
        break;
      case 1:
        shareByEmail(text);
        break;
      case 2:
        shareBySMS(text);
        break;
      case 3:
        // Reached only when the count includes the fourth button, that is, when a custom product
        // search is set; the text is filled into that search URL.
        openURL(fillInCustomSearchURL(text));
        break;
    }
  }

}
