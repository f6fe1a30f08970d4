package com.sydato.common.chameleon;

import android.util.SparseIntArray;

import androidx.annotation.StyleRes;

import com.sydato.common.chameleon.core.ResourceFetcher;

/**
 * The inheritance graph of the app's styles. Themed views use it to map whatever style they were
 * given onto the few styles they know how to colour: a view styled "GuideIcon.Card.Large" is
 * coloured like "GuideIcon.Card".
 * <p>
 * Edges are read from the {@link ResourceFetcher} given to {@link #init} the first time a style is
 * walked through, and kept.
 */
public final class ChameleonStyleGraph {

    public static final ChameleonStyleGraph INSTANCE = new ChameleonStyleGraph();

    /**
     * Returned when neither the style nor any of its ancestors is among the candidates.
     */
    private static final int NO_MATCH = -1;

    /**
     * Stops the walk on a malformed chain that loops back on itself.
     */
    private static final int MAX_DEPTH = 64;

    private static final int UNKNOWN = -1;

    private ResourceFetcher resourceFetcher;

    /**
     * Style id to parent style id; 0 marks a style without a parent.
     */
    private final SparseIntArray parents = new SparseIntArray();

    private ChameleonStyleGraph() {
    }

    /**
     * Called once at application start. A later call replaces the fetcher and forgets every edge
     * read so far.
     */
    public static void init(ResourceFetcher resourceFetcher) {
        synchronized (INSTANCE) {
            INSTANCE.resourceFetcher = resourceFetcher;
            INSTANCE.parents.clear();
        }
    }

    /**
     * Walks from styleId up through its ancestors and returns the first style that is one of the
     * candidates; styleId itself counts. Returns -1 when none is, when styleId is -1 or 0, and for
     * every style but the candidates themselves before {@link #init} has run.
     */
    public synchronized int findClosestParent(@StyleRes int styleId, int[] candidates) {
        int current = styleId;
        for (int depth = 0; depth < MAX_DEPTH && current != 0 && current != NO_MATCH; depth++) {
            for (int candidate : candidates) {
                if (candidate == current) {
                    return current;
                }
            }
            current = getParent(current);
        }
        return NO_MATCH;
    }

    @StyleRes
    private int getParent(@StyleRes int styleId) {
        int parent = parents.get(styleId, UNKNOWN);
        if (parent == UNKNOWN) {
            parent = resourceFetcher != null ? resourceFetcher.getParentStyle(styleId) : 0;
            parents.put(styleId, parent);
        }
        return parent;
    }
}
