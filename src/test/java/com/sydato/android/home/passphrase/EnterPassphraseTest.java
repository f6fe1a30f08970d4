/*
 * Enters passphrases on one entry screen: a wrong one must raise a dialog with the refusal message
 * and leave that screen current once dismissed, and a right one must open the private guide's
 * download screen showing its name.
 */
package com.sydato.android.home.passphrase;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.guide_download.DownloadGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A passphrase entered from home's passphrase card unlocks the private guide it was given for. */
@RunWith(RobolectricTestRunner.class)
public class EnterPassphraseTest {

    @Test
    public void aGoodPassphraseOpensItsGuideAndAWrongOneIsRefused() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.click("Enter Passphrase");
        Activity entry = driver.awaitActivity(EnterPassphraseActivity.class);

        ((TextView) entry.findViewById(R.id.passphrase)).setText("HARBOUR");
        driver.click("Continue");
        AlertDialog refused = (AlertDialog) driver.awaitDialog();
        assertEquals("That passphrase is not valid.", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        AppDriver.click(refused.getButton(DialogInterface.BUTTON_POSITIVE));
        // Comparing with the same entry instance shows the refusal neither finishes nor replaces
        // the screen, so the second attempt reuses its field.
        assertEquals(entry, driver.current());

        ((TextView) entry.findViewById(R.id.passphrase)).setText("board2027");
        driver.click("Continue");
        driver.awaitActivity(DownloadGuideActivity.class);
        driver.awaitText("Harbour Board Retreat");
    }
}
