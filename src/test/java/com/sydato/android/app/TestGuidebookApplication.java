package com.sydato.android.app;

import java.lang.reflect.Field;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's application as each test starts it. A device creates the application once per
 * process, but Robolectric creates one per test in the same JVM and keeps static state, so the
 * default event bus and the image loader that the previous test's application installed are
 * cleared first.
 */
public class TestGuidebookApplication extends GuidebookApplication {

    @Override
    public void onCreate() {
        clear(EventBus.class, "defaultInstance");
        clear(Picasso.class, "singleton");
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
