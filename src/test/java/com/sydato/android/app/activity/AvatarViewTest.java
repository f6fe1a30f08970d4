package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.sydato.android.AppDriver;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** My avatar on my profile opens full screen. */
@RunWith(RobolectricTestRunner.class)
public class AvatarViewTest {

    @Test
    public void profileAvatarOpensFullScreen() throws Exception {
        AppDriver driver = AppDriver.startApp();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", png);
        driver.backend.accounts.setAvatar(7, png.toByteArray());
        driver.signIn("ada@example.com", "harbour-ada");
        driver.openProfile();
        driver.click(R.id.avatar);

        AvatarViewActivity avatar = driver.awaitActivity(AvatarViewActivity.class);
        assertEquals("Ada Lovelace", avatar.getSupportActionBar().getTitle());
        ImageView image = avatar.findViewById(R.id.avatarView);
        // Image loading is asynchronous, so the test polls until a drawable is set.
        AppDriver.await(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
