/*
 * Tests a sign-up through the backend's identity provider for an account that supplies names but
 * no e-mail address. After the provider's authorize link is followed and the terms are accepted,
 * CompleteCreateUserActivity shows the provider's first name and asks for an e-mail address. An
 * address that already belongs to an account is refused with an error, and the test then enters a
 * free address. The account ends on home with the entered address and the provider's last name.
 */
package com.sydato.android.registration.create_user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.auth.ThirdPartyAuthActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.standin.BackendStandIn;
import com.sydato.ui.component.CurrentUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new account from a provider sign-in that tells no e-mail address: the form asks for one, and
 * an address already taken is refused until a free one is given.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteCreateUserTest {

    @Test
    public void takenAddressIsRefusedThenAFreeOneCompletesTheAccount() throws Exception {
        // The provider has to be offered before the app starts, so that its log-in button appears
        // in the chooser.
        BackendStandIn.start().accounts.offerProvider();
        AppDriver driver = AppDriver.startApp();
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.click("Log in with Harbour ID");
        WebView web = driver.awaitActivity(ThirdPartyAuthActivity.class).findViewById(R.id.thirdPartyAuthWebView);
        // Following the authorize URL for account hid-1 plays the provider's redirect back into
        // the app.
        AppDriver.followLink(web, driver.backend.getUrl() + "/idp/authorize/?account=hid-1");
        Activity terms = driver.awaitActivity(TermsAgreementActivity.class);
        ((CheckBox) terms.findViewById(R.id.tosCheckBox)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.privacyPolicyCheckBox)).setChecked(true);
        driver.click("I Agree");
        Activity form = driver.awaitActivity(CompleteCreateUserActivity.class);
        // The first name comes prefilled from the provider account.
        assertEquals("Mary", ((TextView) form.findViewById(R.id.createUserFirstName)).getText().toString());
        TextView email = form.findViewById(R.id.createUserEmail);
        email.setText("ada@example.com");
        driver.click("Done");
        driver.awaitText("An account with this email address already exists.");
        email.setText("mary@example.com");
        driver.click("Done");
        driver.awaitActivity(HomeActivity.class);
        assertEquals("mary@example.com", GlobalsUtil.CURRENT_USER.getEmail());
        // The last name is never typed, so Jackson must come from the provider account.
        assertEquals("Jackson", GlobalsUtil.CURRENT_USER.getLastName());
    }
}
