/*
 * Opens the Messages inbox and follows one message's title row: bold while unread, normal after
 * the message is opened and closed, and bold again once marked unread from the message screen's
 * menu. find reads the row afresh on each poll instead of holding one view, and style turns the
 * row's typeface into a Typeface style constant.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message opened from the inbox is read; marked unread, the inbox shows it unread again. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void marksAMessageUnread() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Messages");
        assertEquals(Typeface.BOLD, style(driver.awaitText("Room change")));
        driver.click("Room change");
        driver.awaitActivity(MessageActivity.class);
        driver.awaitText("Designing for Ships moves to Room B.");
        // Finishing the message screen returns to the inbox, whose row is then polled until it
        // shows as read.
        driver.current().finish();
        AppDriver.await(() -> style(find(driver)) == Typeface.NORMAL);
        assertEquals(Typeface.NORMAL, style(find(driver)));

        driver.click("Room change");
        shadowOf(driver.awaitActivity(MessageActivity.class)).clickMenuItem(R.id.unread);
        AppDriver.await(() -> style(find(driver)) == Typeface.BOLD);
        assertEquals(Typeface.BOLD, style(find(driver)));
    }

    private static TextView find(AppDriver driver) {
        try {
            return (TextView) driver.awaitText("Room change");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int style(android.view.View title) {
        Typeface typeface = ((TextView) title).getTypeface();
        // A TextView with no typeface set counts as NORMAL, so a row left at the default font
        // reads as a read message.
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }
}
