package com.sydato.util;

import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A quadtree of rectangles for fast hit tests. Each node covers a quarter of its parent's area;
 * a node that holds more than maxNodeSize rectangles splits, and every rectangle moves down to the
 * smallest node that contains it whole. Rectangles that straddle a split line, or lie outside the
 * tree's bounds, stay in the higher node. Query results come in the order the rectangles were
 * added.
 */
public class RectTree<V extends RectF> implements Serializable {

    /**
     * Splitting stops at this depth, so many identical rectangles cannot split a node forever.
     */
    private static final int MAX_DEPTH = 12;

    private final int maxNodeSize;
    private final Node root;
    private final List<V> targets = new ArrayList<>();
    private final Map<V, Integer> insertionOrder = new IdentityHashMap<>();
    private int numNodes = 1;

    public RectTree(float left, float top, float right, float bottom, int maxNodeSize) {
        this.maxNodeSize = Math.max(1, maxNodeSize);
        this.root = new Node(left, top, right, bottom, 0);
    }

    public void add(V target) {
        insertionOrder.put(target, targets.size());
        targets.add(target);
        root.add(target);
    }

    /**
     * Every rectangle added, in the order added. The list cannot be changed through this view.
     */
    public List<V> getTargets() {
        return Collections.unmodifiableList(targets);
    }

    /**
     * The number of nodes in the tree, 1 before any split.
     */
    public int getNumNodes() {
        return numNodes;
    }

    /**
     * The rectangles that contain the point, edges included.
     */
    public List<V> query(float x, float y) {
        List<V> hits = new ArrayList<>();
        root.query(x, y, hits);
        return sorted(hits);
    }

    /**
     * The rectangles that overlap the area, touching edges included.
     */
    public List<V> query(RectF area) {
        List<V> hits = new ArrayList<>();
        root.query(area, hits);
        return sorted(hits);
    }

    private List<V> sorted(List<V> hits) {
        Collections.sort(hits, new Comparator<V>() {
            @Override
            public int compare(V a, V b) {
                return Integer.compare(insertionOrder.get(a), insertionOrder.get(b));
            }
        });
        return hits;
    }

    private static boolean contains(RectF rect, float x, float y) {
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

    private static boolean overlaps(RectF a, RectF b) {
        return a.left <= b.right && b.left <= a.right && a.top <= b.bottom && b.top <= a.bottom;
    }

    private final class Node implements Serializable {
        private final float left;
        private final float top;
        private final float right;
        private final float bottom;
        private final int depth;
        private final List<V> items = new ArrayList<>();
        private List<Node> children;

        Node(float left, float top, float right, float bottom, int depth) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.depth = depth;
        }

        boolean encloses(RectF rect) {
            return rect.left >= left && rect.right <= right && rect.top >= top && rect.bottom <= bottom;
        }

        void add(V target) {
            if (children != null) {
                Node child = childEnclosing(target);
                if (child != null) {
                    child.add(target);
                    return;
                }
            }
            items.add(target);
            if (children == null && items.size() > maxNodeSize && depth < MAX_DEPTH) {
                split();
            }
        }

        private Node childEnclosing(RectF rect) {
            for (Node child : children) {
                if (child.encloses(rect)) {
                    return child;
                }
            }
            return null;
        }

        private void split() {
            float midX = (left + right) / 2f;
            float midY = (top + bottom) / 2f;
            children = new ArrayList<>(4);
            children.add(new Node(left, top, midX, midY, depth + 1));
            children.add(new Node(midX, top, right, midY, depth + 1));
            children.add(new Node(left, midY, midX, bottom, depth + 1));
            children.add(new Node(midX, midY, right, bottom, depth + 1));
            numNodes += 4;

            List<V> kept = new ArrayList<>();
            for (V item : items) {
                Node child = childEnclosing(item);
                if (child != null) {
                    child.add(item);
                } else {
                    kept.add(item);
                }
            }
            items.clear();
            items.addAll(kept);
        }

        void query(float x, float y, List<V> hits) {
            for (V item : items) {
                if (contains(item, x, y)) {
                    hits.add(item);
                }
            }
            if (children != null) {
                for (Node child : children) {
                    if (x >= child.left && x <= child.right && y >= child.top && y <= child.bottom) {
                        child.query(x, y, hits);
                    }
                }
            }
        }

        void query(RectF area, List<V> hits) {
            for (V item : items) {
                if (overlaps(item, area)) {
                    hits.add(item);
                }
            }
            if (children != null) {
                for (Node child : children) {
                    if (area.left <= child.right && child.left <= area.right
                            && area.top <= child.bottom && child.top <= area.bottom) {
                        child.query(area, hits);
                    }
                }
            }
        }
    }
}
