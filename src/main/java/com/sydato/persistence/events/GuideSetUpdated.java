package com.sydato.persistence.events;

/**
 * The set of guides on the device has changed (a guide was added, finished downloading or was
 * removed). {@link com.sydato.persistence.guideset.GuideSet} posts it as sticky.
 */
public class GuideSetUpdated {

    /**
     * A guide has left the set. Posted beside {@link GuideSetUpdated}, not as a kind of it, so
     * subscribers to both are told once each.
     */
    public static class Removed {

        public final String productIdentifier;

        public Removed(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }
    }
}
