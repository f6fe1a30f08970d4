/*
 * Alan's device sends a 40 by 30 PNG into his channel with the signed-in user before the
 * conversation is opened, so the photo is already in the history when it loads. Tapping the photo
 * opens the preview, whose drawable must keep the photo's 4:3 shape and whose loading overlay must
 * be gone.
 */
package com.sydato.chat.conversation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import com.sydato.android.AppDriver;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.chat.ChatDevice;
import com.sydato.chat.R;
import com.sydato.util.router.UriLauncher;
import com.twilio.chat.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** A photo sent in a conversation opens full screen. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void aPhotoMessageOpensFullScreen() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("ada@example.com", "harbour-ada");
        ChatDevice alan = ChatDevice.of(driver, 9);
        Channel channel = alan.channelWith(7);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank RGB image is enough, because only its size is checked.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // The width and height go into the message attributes through sendImage.
        alan.sendImage(channel, png.toByteArray(), 40, 30);
        // Waits until the image message arrives on Alan's own listener before Ada opens the chat.
        AppDriver.await(() -> !alan.received.isEmpty());
        UriLauncher.launch("gb://profile", driver.current());
        driver.awaitActivity(UserProfileActivity.class);
        driver.click("Alan Turing");
        ConversationActivity conversation = driver.awaitActivity(ConversationActivity.class);

        ImageView[] photo = new ImageView[1];
        // The view is assigned inside the condition so it can be clicked afterwards, and it must
        // also have a click listener before the tap.
        AppDriver.await(() -> (photo[0] = conversation.findViewById(R.id.messageImage)) != null && photo[0].hasOnClickListeners());
        AppDriver.click(photo[0]);

        ImagePreviewActivity preview = driver.awaitActivity(ImagePreviewActivity.class);
        ImageView image = preview.findViewById(R.id.image);
        // The drawable arrives later, so the test waits for it before measuring.
        AppDriver.await(() -> image.getDrawable() != null);
        // Alan's 40 x 30 photo, scaled to the screen.
        assertEquals(4 / 3f, image.getDrawable().getIntrinsicWidth() / (float) image.getDrawable().getIntrinsicHeight(), 0.01f);
        // The loading overlay is GONE once the image is shown.
        assertEquals(View.GONE, preview.findViewById(R.id.loadingOverlayImagePreview).getVisibility());
    }
}
