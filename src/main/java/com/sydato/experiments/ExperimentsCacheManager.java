package com.sydato.experiments;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the experiment values last fetched from {@link ExperimentsApi} (the launch screen fetches
 * them on every start) and answers which experiments are on. The values are persisted, so until
 * this start's fetch answers, the previous start's values apply; before any fetch every experiment
 * is off.
 * <p>
 * Set up once with {@link #initialize(Persister)} at app start, then used through {@link #get()}.
 */
public class ExperimentsCacheManager {

    /** Whether the app asks the user for a store review (AppReviewRequestManager). */
    static final String APP_REVIEW = "app_review";

    private static ExperimentsCacheManager instance;

    private final Persister persister;
    private Map<String, Object> experiments;

    private ExperimentsCacheManager(Persister persister) {
        this.persister = persister;
        Map<String, Object> persisted = persister.load();
        this.experiments = persisted != null ? persisted : Collections.<String, Object>emptyMap();
    }

    public static synchronized void initialize(Persister persister) {
        instance = new ExperimentsCacheManager(persister);
    }

    public static synchronized ExperimentsCacheManager get() {
        if (instance == null) {
            throw new IllegalStateException("ExperimentsCacheManager.initialize has not been called");
        }
        return instance;
    }

    /**
     * Replaces the cached experiments with these and persists them.
     */
    public synchronized void save(Map<String, Object> experiments) {
        this.experiments = new HashMap<>(experiments);
        persister.save(this.experiments);
    }

    public synchronized boolean isAppReviewEnabled() {
        return isEnabled(experiments.get(APP_REVIEW));
    }

    /**
     * An experiment is on for true, a non-zero number, or the strings "true"/"enabled"/"on"
     * (any case). Missing values and anything else mean off.
     */
    private static boolean isEnabled(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String string = ((String) value).trim();
            return string.equalsIgnoreCase("true")
                    || string.equalsIgnoreCase("enabled")
                    || string.equalsIgnoreCase("on");
        }
        return false;
    }

    /**
     * Keeps the fetched experiments between app starts.
     */
    public interface Persister {
        /**
         * The experiments last saved, or null when none were saved yet.
         */
        Map<String, Object> load();

        void save(Map<String, Object> experiments);
    }
}
