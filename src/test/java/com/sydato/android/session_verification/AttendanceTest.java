package com.sydato.android.session_verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.qrscanner.QRScannerView;
import com.sydato.android.session_verification.view.AttendanceRecordItemView;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The organizer verifies attendance of a session with the tools its Tools tab links to: scanning
 * badges, the attendance record, verifying by e-mail; and is told once of the attendance manager
 * role.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Test
    public void roleGrantedScreenShowsOnceOnTheSchedule() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        // The guide's Schedule menu item links here.
        UriLauncher.launch("gb://guide/101/schedule/", driver.current());
        // The schedule link opens the role screen first. Once it is dismissed, shouldShow must
        // report false so the screen is not shown again.
        driver.awaitActivity(AttendanceManagerRoleGrantedActivity.class);
        driver.awaitText("You have been given the Attendance Manager role. You can now scan attendees into sessions.");
        driver.click("Dismiss");
        assertFalse(AttendanceManagerRoleGrantedActivity.shouldShow(driver.app, GlobalsUtil.GUIDE, GlobalsUtil.CURRENT_USER));
    }

    @Test
    public void scannedBadgeIsVerifiedThenAlreadyVerified() throws Exception {
        AppDriver driver = openTool("attendance-verification");
        driver.awaitActivity(AttendanceVerificationActivity.class);
        scan(driver, driver.backend.identities.badge(101, 7));
        driver.awaitText("Ada Lovelace");
        driver.awaitText("Verified");
        // Runs the main looper's tasks due within the next five seconds, so work posted after the
        // first scan is done before the same badge is scanned again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        scan(driver, driver.backend.identities.badge(101, 7));
        driver.awaitText("Already verified");
    }

    @Test
    public void recordListsSearchesAndDeletes() throws Exception {
        AppDriver driver = openTool("attendance-verification");
        driver.awaitActivity(AttendanceVerificationActivity.class);
        scan(driver, driver.backend.identities.badge(101, 7));
        driver.awaitText("Verified");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A second attendee's badge. After Ada and Alan are scanned, the record reports the
        // session as full.
        scan(driver, driver.backend.identities.badge(101, 9));
        driver.awaitText("Alan Turing");
        driver.current().finish();
        UriLauncher.launch("gb://guide/101/attendance-record/?sessionId=1001", driver.current());
        driver.awaitActivity(AttendanceRecordActivity.class);
        driver.awaitText("Ada Lovelace");
        driver.awaitText("Alan Turing");
        driver.awaitText("Session is full");
        driver.click(R.id.search);
        EditText query = AppDriver.find(driver.current().findViewById(R.id.searchView), EditText.class);
        query.setText("tur");
        // Idles a second of main-looper time so the typed query reaches the search before the
        // results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View results = driver.current().findViewById(R.id.attendanceRecordSearchView);
        // Waits until a row is shown in the search results, then checks that the first shown row,
        // matched by tur, is Alan Turing.
        AppDriver.await(() -> AppDriver.findShown(results, AttendanceRecordItemView.class) != null);
        View row = AppDriver.findShown(results, AttendanceRecordItemView.class);
        assertEquals("Alan Turing", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Back closes the search and returns to the full record list, where Ada's row is then
        // looked up.
        driver.current().onBackPressed();
        View ada = driver.awaitText("Ada Lovelace");
        // Walks up from the text view holding Ada's name to its enclosing record row, whose
        // overflow button opens that row's menu.
        while (!(ada instanceof AttendanceRecordItemView)) {
            ada = (View) ada.getParent();
        }
        AppDriver.click((View) ada.findViewById(R.id.overflow));
        // Picks remove from the popup the overflow opened, then confirms with the dialog's
        // positive button.
        AppDriver.click((View) shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.removeRecord));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With two records the session was full, so removing Ada frees one spot and the capacity
        // line reads 1 spot left.
        driver.awaitText("1 spot left");
        assertFalse(AppDriver.texts(driver.current()).contains("Ada Lovelace"));
    }

    /**
     * The record screen links to e-mail verification, and verifying Alan's address adds him as
     * verified.
     */
    @Test
    public void emailVerifiesTheAttendee() throws Exception {
        AppDriver driver = openTool("attendance-record");
        driver.awaitActivity(AttendanceRecordActivity.class);
        driver.click("Verify by email");
        driver.awaitActivity(EmailVerificationActivity.class);
        ((TextView) driver.current().findViewById(R.id.userEmail)).setText("alan@example.com");
        driver.click("Verify");
        driver.awaitText("Alan Turing");
        driver.awaitText("Verified");
    }

    /**
     * Signs the organizer in and opens a tool of the first session by the link its Tools tab
     * launches.
     */
    private static AppDriver openTool(String tool) throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.signIn("grace@example.com", "harbour-grace");
        // Every test that calls this uses session 1001 of guide 101. The tool argument is the path
        // segment, such as attendance-record.
        UriLauncher.launch("gb://guide/101/" + tool + "/?sessionId=1001", driver.current());
        return driver;
    }

    /**
     * Hands the code to the scanner view as if the camera had decoded a QR code, then idles the
     * app so the verification result is shown.
     */
    private static void scan(AppDriver driver, String code) throws Exception {
        AppDriver.find(driver.current().getWindow().getDecorView(), QRScannerView.class)
                .handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        AppDriver.idle();
    }
}
