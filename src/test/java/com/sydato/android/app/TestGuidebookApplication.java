package com.sydato.android.app;

import java.lang.reflect.Field;

import com.squareup.picasso.Picasso;
import com.sydato.android.app.activity.minapp.Compatibility;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's application as each test starts it. A device creates the application once per
 * process, but Robolectric creates one per test in the same JVM and keeps static state, so the
 * default event bus, the image loader and the compatibility client (built for the backend of
 * the first check) that the previous test's app made are cleared first.
 */
public class TestGuidebookApplication extends GuidebookApplication {

    @Override
    public void onCreate() {
        clear(EventBus.class, "defaultInstance");
        clear(Picasso.class, "singleton");
        clear(Compatibility.class, "api");
        super.onCreate();
    }

    private static void clear(Class<?> owner, String staticField) {
        try {
            Field field = owner.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
