/*
 * Overlay that keeps rectangular targets in a RectTree, paints them once into an off-screen bitmap
 * and answers taps by querying the tree. Targets are stored as fractions of the overlay's size,
 * and scale() turns them into pixels for drawing. Tap results become the hit list, which onDraw()
 * highlights and which is reported to the listener as one hit, several hits or a miss. Only the
 * tree, the hit list, the drawing flag and the painted-target count are serialized; the listener,
 * bitmap, paints and canvas are transient.
 */
package com.sydato.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.sydato.util.RectTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class TargetOverlay<V extends RectF> extends OverlayView.Overlay implements Serializable {

    public interface TargetListener<V> {
        void onHit(V target);
        void onMultiHit(List<V> targets);
        void onMiss();
    }

    private static final int MAX_NODE_SIZE = 10;
    private transient TargetListener targetListener;
    private transient Bitmap targetBitmap;
    private final transient Paint targetPaint = new Paint() {{
        setColor(0x500000FF);
        setStyle(Style.FILL_AND_STROKE);
    }};
    private final transient Paint hitsPaint = new Paint() {{
        setColor(0x50FF0000);
        setStyle(Style.FILL_AND_STROKE);
    }};

    private final transient Canvas targetCanvas = new Canvas();
    private RectTree<V> tree = new RectTree(0f, 0f, 1f, 1f, MAX_NODE_SIZE);
    /**
     * Counts how many targets from the tree's list are already painted into targetBitmap;
     * drawUndrawnTargets() resumes from here, so adding a target paints only the new one.
     */
    private int targetIndex = 0;
    private List<V> hits;
    private boolean drawTargets = false;

    public void addTarget(V target) {
        tree.add(target);
        // Before attachment the target is only stored; when drawTargets is set, resetBitmap() in
        // onAttached() paints every target from index 0.
        if (isAttached()) {
            drawUndrawnTargets();
            invalidate();
        }
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        resetBitmap();
    }

    @Override
    protected boolean onPhotoTap(float x, float y) {
        query(x, y);
        // The tap is consumed only when the tree query returns at least one target.
        return hits.size() > 0;
    }

    @Override
    protected void onDraw(Matrix matrix, Canvas canvas) {
        if (drawTargets) {
            drawTargets(matrix, canvas);
            drawHits(matrix, canvas);
        }
    }

    public void recycleBitmap() {
        if (targetBitmap != null) {
            targetBitmap.recycle();
            targetBitmap = null;
        }
    }

    public void setDrawTargets(boolean val) {
        drawTargets = val;
    }

    public void setHit(final V value) {
        hits = new ArrayList<V>() {{ add(value); }};
        invalidate();
    }

    public void setTargetListener(TargetListener<V> listener) {
        targetListener = listener;
    }

    @Override
    public String toString() {
        return "Targets(" + tree.getTargets().size() + ")\nNodes(" + tree.getNumNodes() + ")";
    }

    private void drawHits(Matrix matrix, Canvas canvas) {
        if (hits == null) {
            return;
        }
        for (V hit : hits) {
            RectF rect = scale(hit);
            // scale() returns a new rect, so mapping it into screen coordinates leaves the stored
            // target unchanged.
            matrix.mapRect(rect);
            canvas.drawRect(rect, hitsPaint);
        }
    }

    private void drawTargets(Matrix matrix, Canvas canvas) {
        canvas.drawBitmap(targetBitmap, matrix, new Paint());
    }

    private void drawUndrawnTargets() {
        while (targetIndex < tree.getTargets().size()) {
            RectF rect = scale(tree.getTargets().get(targetIndex));
            targetCanvas.drawRect(rect, targetPaint);
            targetIndex += 1;
        }
    }

    private boolean hasListener() {
        return targetListener != null;
    }

    private void notifyHits() {
        // One result goes to onHit(), two or more go to onMultiHit(), and an empty list goes to
        // onMiss().
        if (hits.size() == 1) {
            targetListener.onHit(hits.get(0));
        } else if (hits.size() > 1) {
            targetListener.onMultiHit(hits);
        } else {
            targetListener.onMiss();
        }
    }

    private void query(final float px, final float py) {
        hits = tree.query(px, py);
        invalidate();
        if (hasListener()) {
            notifyHits();
        }
    }

    private void query(RectF query) {
        hits = tree.query(query);
        invalidate();
        if (hasListener()) {
            notifyHits();
        }
    }

    private void resetBitmap() {
        if (targetBitmap != null) {
            targetBitmap.recycle();
            targetBitmap = null;
        }
        if (drawTargets) {
            targetBitmap = Bitmap.createBitmap(
                    getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            targetCanvas.setBitmap(targetBitmap);
            // A fresh bitmap is blank, so the counter starts again and every target is repainted.
            targetIndex = 0;
            drawUndrawnTargets();
            invalidate();
        }
    }

    public void setHit(List<V> hits) {
        // Copies the list so later changes to the caller's list don't alter the highlighted hits;
        // unlike a tap, this notifies no listener.
        this.hits = new ArrayList<>(hits);
        invalidate();
    }

    private RectF scale(RectF rect) {
        // For a 200x100 overlay, a target of (0.1, 0.2, 0.5, 0.6) becomes (20, 20, 100, 60) in
        // pixels.
        return new RectF(
            rect.left * getWidth(),
            rect.top * getHeight(),
            rect.right * getWidth(),
            rect.bottom * getHeight()
        );
    }
}
