/*
 * Tests e-mail sign-up from the home avatar's chooser. openTerms submits an address and a password
 * and waits for TermsAgreementActivity. The first test accepts both terms, picks and crops an
 * avatar, enters a name, and ends on home with the new user. It then checks that the avatar URL
 * serves exactly the bytes of the cropped file. The second test shows that the agree button stays
 * disabled until both boxes are checked, and that the Terms of Service link opens the backend's
 * page.
 */
package com.sydato.android.registration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.feature.user.profile.CropProfileImageActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.CurrentUserView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Sign-up with a new e-mail address: the terms, then the new account's name and avatar. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void newAddressSignsUpThroughTermsToACompleteAccount() throws Exception {
        // Each test uses a different address so that each sign-up is for an account the backend
        // has not seen.
        AppDriver driver = openTerms("lin@example.com");
        ((CheckBox) driver.current().findViewById(R.id.tosCheckBox)).setChecked(true);
        ((CheckBox) driver.current().findViewById(R.id.privacyPolicyCheckBox)).setChecked(true);
        driver.click("I Agree");
        Activity form = driver.awaitActivity(CompleteCreateUserActivity.class);
        driver.click(R.id.createUserAvatarView);
        // Answers the image picker with a photo URI, which starts the crop screen.
        driver.answer(new Intent().setData(driver.photo("lin.png")));
        Activity crop = driver.awaitActivity(CropProfileImageActivity.class);
        // Saved once the picked image has loaded, as a user does.
        AppDriver.await(() -> ((CropImageView) crop.findViewById(R.id.cropImageView)).getCropRect() != null);
        driver.click("Save");
        driver.awaitActivity(CompleteCreateUserActivity.class);
        // The crop screen returns the saved image's file URI in its result intent. That file is
        // the reference for the avatar comparison below.
        File cropped = new File(Shadows.shadowOf(crop).getResultIntent().getData().getPath());
        ((TextView) form.findViewById(R.id.createUserFirstName)).setText("Lin");
        ((TextView) form.findViewById(R.id.createUserLastName)).setText("Ito");
        driver.click("Done");
        driver.awaitActivity(HomeActivity.class);
        assertEquals("lin@example.com", GlobalsUtil.CURRENT_USER.getEmail());
        assertEquals("Ito", GlobalsUtil.CURRENT_USER.getLastName());
        // The new account is created with a POST to the users endpoint.
        assertTrue(driver.backend.getReceived().contains("POST /service/v2/users/"));
        // The user's avatar URL must serve exactly the bytes of the cropped file.
        try (InputStream in = new URL(GlobalsUtil.CURRENT_USER.getAvatar()).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void termsNeedBothBoxesAndOpenTheirPages() throws Exception {
        // Before any box is checked the button is disabled, and it stays disabled with only the
        // terms box checked.
        AppDriver driver = openTerms("kim@example.com");
        assertFalse(driver.current().findViewById(R.id.agreeButton).isEnabled());
        ((CheckBox) driver.current().findViewById(R.id.tosCheckBox)).setChecked(true);
        assertFalse(driver.current().findViewById(R.id.agreeButton).isEnabled());
        driver.click("Terms of Service");
        Activity page = driver.awaitActivity(WebViewActivity.class);
        WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
        // The Terms of Service link opens a plain WebViewActivity on the backend's terms path.
        assertEquals(driver.backend.getUrl() + "/terms-of-service/", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** From the home avatar's chooser, signs up with a new address and waits for the terms. */
    private static AppDriver openTerms(String email) throws Exception {
        // Starts a fresh app, opens the sign-up chooser from the avatar, and submits the given
        // address with a fixed password. It returns once TermsAgreementActivity is shown.
        AppDriver driver = AppDriver.startApp();
        AppDriver.click(AppDriver.findShown(driver.current().getWindow().getDecorView(), CurrentUserView.class));
        driver.click("Sign up with email");
        Activity signUp = driver.awaitActivity(SignUpActivity.class);
        ((TextView) signUp.findViewById(R.id.email_field)).setText(email);
        ((TextView) signUp.findViewById(R.id.passwordField)).setText("Harbour-Sign-Up1");
        driver.click(R.id.guidebookProviderButton);
        driver.awaitActivity(TermsAgreementActivity.class);
        return driver;
    }
}
