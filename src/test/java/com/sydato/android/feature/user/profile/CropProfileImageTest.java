/*
 * Signs Ada in, opens the avatar change from settings and answers the photo picker with a 300 by
 * 200 PNG written to the cache. CropProfileImageActivity must propose a centred square crop, and
 * saving hands its result file back to settings. Saving the profile then uploads the crop, and the
 * bytes served at Ada's new avatar URL must equal the cropped file's bytes.
 */
package com.sydato.android.feature.user.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** A photo picked for my avatar is cropped square, and saved with my profile. */
@RunWith(RobolectricTestRunner.class)
public class CropProfileImageTest {

    @Test
    public void cropsAPickedPhotoAndSavesItAsMyAvatar() throws Exception {
        AppDriver driver = AppDriver.startApp();
        driver.signIn("ada@example.com", "harbour-ada");
        EditSettingsActivity settings = driver.openSettings();
        AppDriver.click(settings.findViewById(R.id.editSettingsChangeAvatar));

        // The system's photo picker: the user picks a 300 x 200 photo, which it hands back.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(driver.app).getNextStartedActivity();
        File photo = new File(driver.app.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Delivers the picked photo's file URI to the settings activity as the picker's RESULT_OK
        // answer.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Activity crop = driver.awaitActivity(CropProfileImageActivity.class);
        CropImageView cropper = crop.findViewById(R.id.cropImageView);
        AppDriver.await(() -> cropper.getCropRect() != null);
        // For a 300 by 200 photo the largest square is 200 wide. Centring it leaves (300 - 200) /
        // 2 = 50 on each side, which gives left 50, right 250 and the full height from 0 to 200.
        assertEquals(new Rect(50, 0, 250, 200), cropper.getCropRect());
        driver.click("Save");
        driver.awaitActivity(EditSettingsActivity.class);
        // The crop screen's result intent carries the cropped file, which is kept to compare
        // against the served avatar.
        File cropped = new File(shadowOf(crop).getResultIntent().getData().getPath());

        // Saving the profile uploads the crop, which the backend then serves as my avatar.
        shadowOf(settings).clickMenuItem(R.id.done);
        driver.awaitActivity(UserProfileActivity.class);
        // The avatar URL is set asynchronously, so the test polls for it.
        AppDriver.await(() -> GlobalsUtil.CURRENT_USER.getAvatar() != null);
        // Fetches the avatar from its URL and compares the bytes, which shows the crop was
        // uploaded unchanged.
        try (InputStream in = new URL(GlobalsUtil.CURRENT_USER.getAvatar()).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
    }
}
