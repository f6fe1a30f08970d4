package com.sydato.android.home.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.sydato.models.Subspace;
import com.sydato.standin.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Finding a space by name: the page lists the backend's spaces whose name matches. */
@RunWith(RobolectricTestRunner.class)
public class SpaceSearchPageViewTest {

    @Test
    public void listsTheSpacesWhoseNameMatches() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (BackendStandIn backend = BackendStandIn.start()) {
            backend.pointAppAt(activity);
            SpaceSearchPageView page = new SpaceSearchPageView(activity, null);
            page.search("sample");
            List<String> names = new ArrayList<>();
            for (int i = 0; i < 100 && names.isEmpty(); i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                for (Object item : page.getAdapter().getItems()) {
                    if (item instanceof Subspace) {
                        names.add(((Subspace) item).getName());
                    }
                }
            }
            assertEquals(List.of("Sample Space"), names);
        }
    }
}
