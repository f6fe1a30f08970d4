package com.sydato.android.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guideset.GuideSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A downloaded guide long-pressed on home is removed from the device once the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class RemoveGuideTest {

    @Test
    public void longPressedGuideIsRemovedFromTheDevice() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        File bundle = GuideBundle.getGuideBundleRootDirectory("guide-101", driver.app);
        assertTrue(bundle.isDirectory());
        driver.openDrawer();
        driver.click(R.id.exitGuide);
        driver.awaitActivity(HomeActivity.class);

        View tile = driver.awaitText("Harbour Tech Conference");
        while (!tile.isLongClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performLongClick();
        AppDriver.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppDriver.await(() -> !bundle.exists());
        assertFalse(bundle.exists());
        assertNull(GuideSet.get().getDownloadedWithId(101));
    }
}
