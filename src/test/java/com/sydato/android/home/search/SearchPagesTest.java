/*
 * Tests two search page views on their own, outside home, each against a backend started for that
 * search alone. The search helper builds a bare activity, makes the page, runs the query and polls
 * the page's adapter until some item yields a name.
 */
package com.sydato.android.home.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.sydato.android.home.searchcontainer.SearchPage;
import com.sydato.bindableadapter.DelegateAdapter;
import com.sydato.models.Subspace;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.standin.BackendStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Searching from home by name: each search page lists the backend's guides or spaces whose name matches. */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest {

    @Test
    public void guideSearchListsTheGuidesWhoseNameMatches() throws Exception {
        // Items that are not a HomeGuide map to null and are skipped, so other item types in the
        // guide adapter never reach the list.
        assertEquals(List.of("City Museum Visitor Guide"), search("museum",
                activity -> new GlobalGuideSearchPageView(activity, null), GuideSearchPageView::getAdapter,
                item -> item instanceof HomeGuide ? ((HomeGuide) item).getName() : null));
    }

    @Test
    public void spaceSearchListsTheSpacesWhoseNameMatches() throws Exception {
        assertEquals(List.of("Sample Space"), search("sample",
                activity -> new SpaceSearchPageView(activity, null), SpaceSearchPageView::getAdapter,
                item -> ((Subspace) item).getName()));
    }

    /** The names of the results the page lists for the query, once the backend has answered. */
    private static <P extends SearchPage> List<String> search(String query, Function<Activity, P> makePage,
            Function<P, DelegateAdapter<?>> adapter, Function<Object, String> name) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> names = new ArrayList<>();
        // Try-with-resources closes the backend once polling ends, so each search gets its own
        // instance.
        try (BackendStandIn backend = BackendStandIn.start()) {
            P page = makePage.apply(activity);
            page.search(query);
            // Polls up to 100 times at 50 ms, about five seconds, stopping after the first pass
            // that finds any name; an empty result means no match arrived in time.
            for (int i = 0; i < 100 && names.isEmpty(); i++) {
                Thread.sleep(50);
                // Idling the main looper runs the callbacks queued there, which lets the backend's
                // answer reach the adapter.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                for (Object item : adapter.apply(page).getItems()) {
                    if (name.apply(item) != null) {
                        names.add(name.apply(item));
                    }
                }
            }
        }
        return names;
    }
}
