package com.sydato.android.home.feed.view;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.registration.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explore feed's sign-up link, shown while no one is signed in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpLinkTest {

    @Test
    public void theSignUpLinkOpensSignUp() throws Exception {
        AppDriver driver = AppDriver.startApp();
        TextView link = (TextView) driver.awaitText("Don't have an account? Sign up ");
        // A tap on the link's words runs its span.
        Spanned text = (Spanned) link.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Sign up", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(link);
        driver.awaitActivity(SignUpActivity.class);
    }
}
