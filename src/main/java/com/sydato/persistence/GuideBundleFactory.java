package com.sydato.persistence;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the {@link GuideBundle} of a guide by its product identifier. Bundles are kept once
 * made, so every caller of the same guide shares one; a deleted guide's bundle is dropped.
 */
public final class GuideBundleFactory {

    private static final Map<String, GuideBundle> BUNDLES = new HashMap<>();

    private GuideBundleFactory() {
    }

    /**
     * The bundle of the guide with this product identifier, whether or not it has been downloaded
     * yet; its files then simply do not exist.
     */
    public static GuideBundle get(String productIdentifier, Context context) {
        synchronized (BUNDLES) {
            GuideBundle bundle = BUNDLES.get(productIdentifier);
            if (bundle == null) {
                bundle = new GuideBundle(productIdentifier, context);
                BUNDLES.put(productIdentifier, bundle);
            }
            return bundle;
        }
    }

    /** Drops the kept bundle of a guide that is being deleted. */
    static void forget(String productIdentifier) {
        synchronized (BUNDLES) {
            BUNDLES.remove(productIdentifier);
        }
    }
}
