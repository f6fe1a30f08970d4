package com.sydato.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's resources as a build of another kind gives them. The kind of build and what it opens
 * are resources that each build of the app sets to its own values (build_type, and for a
 * standalone build standalone_guide_id, guide_password and agreement_url); a test that runs as
 * such a build names this shadow in its config and sets the values of that build.
 */
@Implements(Resources.class)
public class BuildResources extends ShadowResources {

    private static final Map<Integer, Object> VALUES = new HashMap<>();

    @RealObject
    private Resources resources;

    /** An enterprise build: a branded app with its own space of guides. */
    public static void enterprise() {
        VALUES.clear();
        VALUES.put(R.string.build_type, "enterprise");
    }

    /** A standalone build for the guide, behind the password and agreement page when not empty. */
    public static void standalone(int guideId, String password, String agreementUrl) {
        VALUES.clear();
        VALUES.put(R.string.build_type, "standalone");
        VALUES.put(R.integer.standalone_guide_id, guideId);
        VALUES.put(R.string.guide_password, password);
        VALUES.put(R.string.agreement_url, agreementUrl);
    }

    @Implementation
    protected CharSequence getText(int id) {
        Object value = VALUES.get(id);
        return value instanceof String ? (String) value : reflector(Own.class, resources).getText(id);
    }

    @Implementation
    protected int getInteger(int id) {
        Object value = VALUES.get(id);
        return value instanceof Integer ? (Integer) value : reflector(Own.class, resources).getInteger(id);
    }

    /** The resources' own answers. */
    @ForType(Resources.class)
    interface Own {
        @Direct
        CharSequence getText(int id);

        @Direct
        int getInteger(int id);
    }
}
