package com.sydato.android.home.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.sydato.persistence.home.HomeGuide;
import com.sydato.standin.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Searching guides by name from home: the page lists the backend's guides whose name matches. */
@RunWith(RobolectricTestRunner.class)
public class GuideSearchPageViewTest {

    @Test
    public void listsTheGuidesWhoseNameMatches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (BackendStandIn backend = BackendStandIn.start()) {
            backend.pointAppAt(activity);
            GlobalGuideSearchPageView page = new GlobalGuideSearchPageView(activity, null);
            page.search("museum");
            List<String> names = new ArrayList<>();
            for (int i = 0; i < 100 && names.isEmpty(); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                for (Object item : page.getAdapter().getItems()) {
                    if (item instanceof HomeGuide) {
                        names.add(((HomeGuide) item).getName());
                    }
                }
            }
            assertEquals(List.of("City Museum Visitor Guide"), names);
        }
    }
}
