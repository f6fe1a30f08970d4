/*
 * Drives the venue map screen through AppDriver. One test taps a fraction of the floor plan and
 * follows the named region to its POI; two others type into the map search and then open or
 * inspect a result. assertResultShownBelowTheBar is public and static, so any test with a
 * BaseMapSearchView on the top screen can call it. floorPlan and tap work on the IndoorMapView
 * once its drawable exists.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sydato.android.AppDriver;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.view.BaseMapSearchView;
import com.sydato.android.view.IndoorMapView;
import com.sydato.android.view.MapSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The venue map: a tapped region names what is there and opens it; the search finds it too. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    @Test
    public void aTappedRegionOpensItsPoi() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Venue Map");
        driver.awaitText("Floor 1");
        // tap needs the drawable's intrinsic size, and the view and its image can arrive after the
        // Floor 1 label, so the test polls for both.
        AppDriver.await(() -> floorPlan(driver) != null && floorPlan(driver).getDrawable() != null);
        IndoorMapView map = floorPlan(driver);
        // The booth hall's region covers 0.55-0.9 by 0.5-0.8 of the floor plan.
        tap(map, 0.7f, 0.65f);
        // The tap brings up the region's name; clicking that label opens the POI screen, whose
        // exhibitor text is then awaited.
        driver.click("Booth Hall");
        driver.awaitActivity(PoiActivity.class);
        driver.awaitText("Quay Robotics");
    }

    @Test
    public void theSearchFindsAPoiOnTheMap() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Venue Map");
        driver.awaitText("Floor 1");
        driver.click(R.id.search);
        MapSearchView search = AppDriver.find(driver.current().getWindow().getDecorView(), MapSearchView.class);
        AppDriver.find(search, EditText.class).setText("quay");
        driver.click("Quay Robotics");
        driver.awaitActivity(PoiActivity.class);
        // texts reads the PoiActivity now on top, so this checks the opened POI's booth label.
        assertTrue(AppDriver.texts(driver.current()).contains("Booth 12"));
    }

    @Test
    public void theSearchResultsShowBelowTheBarOverTheMap() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Venue Map");
        driver.awaitText("Floor 1");
        driver.click(R.id.search);
        assertResultShownBelowTheBar(driver, "quay", "Quay Robotics");
    }

    /**
     * Types the query in the top screen's map search field, which reads on the bar, and checks
     * that the result shows whole on the app's background, below the bar and on the screen.
     */
    public static void assertResultShownBelowTheBar(AppDriver driver, String query, String result) throws Exception {
        // Looking up the base type keeps the check usable on any screen whose search view is a
        // BaseMapSearchView.
        BaseMapSearchView search = AppDriver.find(driver.current().getWindow().getDecorView(), BaseMapSearchView.class);
        EditText field = AppDriver.find(search, EditText.class);
        // The field sits on the bar, so its text and hint must use the navbar text colors.
        assertEquals(driver.app.getColor(R.color.navbar_text_main), field.getCurrentTextColor());
        assertEquals(driver.app.getColor(R.color.navbar_text_sub), field.getCurrentHintTextColor());
        field.setText(query);
        // awaitText returns the view that shows the result; all layout checks below are made on
        // it.
        View row = driver.awaitText(result);
        View behind = row;
        // Climbs the parents to the first view that draws a background, which is what the row is
        // seen against; reaching the root without finding one ends in an exception.
        while (behind.getBackground() == null) {
            behind = (View) behind.getParent();
        }
        // That background must be a ColorDrawable in app_bgd, so the row is drawn on the app's
        // background and not straight over the map.
        assertTrue("behind the row: " + behind.getBackground(), behind.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) behind.getBackground()).getColor() == driver.app.getColor(R.color.app_bgd));
        Rect shown = new Rect();
        // getGlobalVisibleRect fills shown with the part of the row left visible after clipping; a
        // 48 px row with only 30 px showing fails here.
        assertTrue("row clipped to " + shown, row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
        int[] rowAt = new int[2];
        row.getLocationOnScreen(rowAt);
        // The bar is the search view's direct parent, and its bottom edge is barAt[1] plus its
        // height.
        View bar = (View) search.getParent();
        int[] barAt = new int[2];
        bar.getLocationOnScreen(barAt);
        int screen = driver.current().getWindow().getDecorView().getHeight();
        // Both ends are checked: with the bar ending at 200 and a 48 px row at 210, the row passes
        // only if 258 does not exceed the decor view's height.
        assertTrue("row at " + rowAt[1] + "+" + row.getHeight() + ", bar ends at " + (barAt[1] + bar.getHeight())
                + ", screen " + screen, rowAt[1] >= barAt[1] + bar.getHeight() && rowAt[1] + row.getHeight() <= screen);
    }

    /** The floor plan on screen, once its image is decoded and shown. */
    private static IndoorMapView floorPlan(AppDriver driver) {
        try {
            // Any exception from find becomes an unchecked one, so floorPlan needs no throws
            // clause and fits inside the await lambda.
            return AppDriver.find(driver.current().getWindow().getDecorView(), IndoorMapView.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger's tap on the map at the point of the floor plan (fractions of its size). */
    private static void tap(IndoorMapView map, float x, float y) throws InterruptedException {
        // Starts from the drawable's own bounds and maps them through the image matrix, giving
        // where the plan is drawn in view pixels after scaling and offset.
        RectF shown = new RectF(0, 0, map.getDrawable().getIntrinsicWidth(), map.getDrawable().getIntrinsicHeight());
        map.getImageMatrix().mapRect(shown);
        // Fractions become view coordinates: for a plan drawn from left 20 with width 1000, x =
        // 0.7 gives 20 + 700 = 720.
        float px = shown.left + x * shown.width();
        float py = shown.top + y * shown.height();
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point, 50 ms apart with no move between, make up the
        // tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
        // The await ends only once 500 ms of wall time have passed, giving the view time to handle
        // the tap before the caller clicks the region's label.
        long until = System.currentTimeMillis() + 500;
        AppDriver.await(() -> System.currentTimeMillis() > until);
    }
}
