/*
 * Keeps RecyclerView item animations in three stages: requests queued by the animate* calls,
 * batches waiting on a posted delay, and animations running on views. runPendingAnimations moves
 * each pending list into a batch copy, registers the batch in additionsList, movesList or
 * changesList and removes it when its runnable runs, so endAnimation and endAnimations can still
 * find and settle holders whose start is delayed. Moves are animated here by sliding the view's
 * translation back to 0, while subclasses animate adds, removes and changes. isRunning looks at
 * every stage, and dispatchFinishedWhenDone uses it to report the end only when all stages are
 * empty.
 */
package com.sydato.ui.ui.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookkeeping of a RecyclerView item animator, for subclasses that only decide how items
 * enter, leave and change. Adds, removes and changes are queued by the animate* calls and started
 * together in {@link #runPendingAnimations}: removals first, then moves and changes once the
 * removals are done, then additions. Subclasses start the actual view animations in
 * {@link #animateAddImpl}, {@link #animateRemoveImpl} and {@link #animateChangeImpl}; each of
 * them must put the holder in the matching running list (addAnimations, removeAnimations,
 * changeAnimations), dispatch the start and finish of the animation, take the holder out again when
 * it ends and then call {@link #dispatchFinishedWhenDone}.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * A change of one item from its old holder to its new one. The offsets are the translations
     * the old and new item views settle at; 0 means their laid-out place.
     */
    protected static class ChangeInfo {
        /**
         * Either holder is set to null by endChangeAnimation once that side has finished, and the
         * whole ChangeInfo is dropped when both are null; newHolder may already be null when
         * animateChange gets it.
         */
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        /**
         * Filled from animateChange's left and top positions, the old place and the new place of
         * the item.
         */
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;
        public int toXOld;
        public int toXNew;

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }
    }

    /**
     * A ViewPropertyAnimatorListener with empty callbacks.
     */
    protected static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(@NonNull View view) {
        }

        @Override
        public void onAnimationEnd(@NonNull View view) {
        }

        @Override
        public void onAnimationCancel(@NonNull View view) {
        }
    }

    /**
     * One queued move in layout coordinates; fromX and fromY already include any translation the
     * view had when the move was requested.
     */
    private static final class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX;
        final int fromY;
        final int toX;
        final int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Given to every move animation and set on each holder's view animator by resetAnimation, so
     * subclass animations can share it.
     */
    protected Interpolator interpolator;

    /**
     * Requests gathered by the animate* calls since the last runPendingAnimations, which empties
     * all four lists.
     */
    protected final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    protected final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    protected final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Batches whose runnable has been posted but has not run yet; the runnable removes its batch,
     * and endAnimation empties and drops it when it cancels the holders in it.
     */
    private final ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsList = new ArrayList<>();
    private final ArrayList<ArrayList<MoveInfo>> movesList = new ArrayList<>();
    private final ArrayList<ArrayList<ChangeInfo>> changesList = new ArrayList<>();

    /**
     * Holders whose view animation is running; this class fills moveAnimations itself, and
     * subclasses fill the other three.
     */
    protected final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    protected final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    protected final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    protected final ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    public BaseItemAnimator() {
        // With no interpolator given, animations slow down towards their end.
        this(new DecelerateInterpolator());
    }

    public BaseItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Starts the view animation of an added item queued by {@link #animateAdd}.
     */
    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /**
     * Starts the view animation of a removed item queued by {@link #animateRemove}.
     */
    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    /**
     * Starts the view animations of a change queued by {@link #animateChange}.
     */
    protected abstract void animateChangeImpl(ChangeInfo changeInfo);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ends any earlier animation of the holder first, which also takes it out of every queue
        // and batch, so it is queued only once; returning true asks RecyclerView to call
        // runPendingAnimations.
        resetAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        resetAnimation(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adds the current translation so a move that interrupts another starts where the view is
        // seen. Example: laid out at fromX 100 with translationX -30 gives fromX 70.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        resetAnimation(holder);
        // Example: fromY 70 and toY 200 give deltaY 130; the view is translated by -130, so once
        // laid out at 200 it still shows at 70 until animateMoveImpl slides the translation to 0.
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            // Nothing to animate, so the move is reported finished at once and false tells
            // RecyclerView no pending animation was queued.
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        if (oldHolder == newHolder) {
            // The same holder in both roles only changes place, so this is handled as a plain
            // move.
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        resetAnimation(oldHolder);
        if (newHolder != null) {
            resetAnimation(newHolder);
        }
        ChangeInfo changeInfo = new ChangeInfo(oldHolder, newHolder);
        changeInfo.fromX = fromLeft;
        changeInfo.fromY = fromTop;
        changeInfo.toX = toLeft;
        changeInfo.toY = toTop;
        pendingChanges.add(changeInfo);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // Taken before the lists are cleared, because the delays below depend on which kinds were
        // queued.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !changesPending && !additionsPending) {
            return;
        }

        // Removals start at once; everything else waits for them.
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();

        if (movesPending) {
            // A copy, so animate* calls made before the runnable runs fill a fresh pending list
            // instead of this batch.
            final ArrayList<MoveInfo> moves = new ArrayList<>(pendingMoves);
            movesList.add(moves);
            pendingMoves.clear();
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo moveInfo : moves) {
                        animateMoveImpl(moveInfo);
                    }
                    moves.clear();
                    movesList.remove(moves);
                }
            };
            if (removalsPending) {
                // Waits one removal duration so items slide into gaps only after the removed items
                // are gone; posted on the first moved view.
                ViewCompat.postOnAnimationDelayed(moves.get(0).holder.itemView, mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }

        if (changesPending) {
            // Changes are batched the same way as moves and wait the same removal duration.
            final ArrayList<ChangeInfo> changes = new ArrayList<>(pendingChanges);
            changesList.add(changes);
            pendingChanges.clear();
            Runnable changer = new Runnable() {
                @Override
                public void run() {
                    for (ChangeInfo changeInfo : changes) {
                        animateChangeImpl(changeInfo);
                    }
                    changes.clear();
                    changesList.remove(changes);
                }
            };
            if (removalsPending) {
                ViewCompat.postOnAnimationDelayed(changes.get(0).oldHolder.itemView, changer, getRemoveDuration());
            } else {
                changer.run();
            }
        }

        if (additionsPending) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>(pendingAdditions);
            additionsList.add(additions);
            pendingAdditions.clear();
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.ViewHolder holder : additions) {
                        animateAddImpl(holder);
                    }
                    additions.clear();
                    additionsList.remove(additions);
                }
            };
            // Additions wait for removals plus the longer of moves and changes. Example: remove
            // 120 ms, move 250 ms, change 300 ms gives 120 + 300 = 420 ms; with only moves pending
            // the delay is 250 ms.
            if (removalsPending || movesPending || changesPending) {
                long removeDuration = removalsPending ? getRemoveDuration() : 0;
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long changeDuration = changesPending ? getChangeDuration() : 0;
                long delay = removeDuration + Math.max(moveDuration, changeDuration);
                ViewCompat.postOnAnimationDelayed(additions.get(0).itemView, adder, delay);
            } else {
                adder.run();
            }
        }
    }

    /**
     * The view starts at the -delta translation set by animateMove and is animated back to 0, only
     * on the axes that really moved.
     */
    private void animateMoveImpl(final MoveInfo moveInfo) {
        final RecyclerView.ViewHolder holder = moveInfo.holder;
        final View view = holder.itemView;
        final int deltaX = moveInfo.toX - moveInfo.fromX;
        final int deltaY = moveInfo.toY - moveInfo.fromY;
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        if (deltaX != 0) {
            animation.translationX(0);
        }
        if (deltaY != 0) {
            animation.translationY(0);
        }
        // Listed as running before start, so isRunning stays true until onAnimationEnd removes it.
        moveAnimations.add(holder);
        animation.setDuration(getMoveDuration()).setInterpolator(interpolator).setListener(new VpaListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull View v) {
                dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(@NonNull View v) {
                // A cancelled move snaps the view to its laid-out place on the moved axes.
                if (deltaX != 0) {
                    v.setTranslationX(0);
                }
                if (deltaY != 0) {
                    v.setTranslationY(0);
                }
            }

            @Override
            public void onAnimationEnd(@NonNull View v) {
                // Cleared because ViewCompat.animate hands back the same animator for this view
                // later, and these callbacks must not fire for a later animation.
                animation.setListener(null);
                dispatchMoveFinished(holder);
                moveAnimations.remove(holder);
                // Reports the end of all animations if this was the last one.
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    /**
     * Stops whatever animation the holder's view is running and settles it, so a new animation
     * starts from a clean state.
     */
    protected void resetAnimation(RecyclerView.ViewHolder holder) {
        // The view's animator gets this animator's interpolator back before endAnimation cancels
        // it and clears the holder from the queues.
        ViewCompat.animate(holder.itemView).setInterpolator(interpolator);
        endAnimation(holder);
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // The running view animation is cancelled first; the loops below then settle the holder in
        // each pending list and waiting batch it may be in.
        ViewCompat.animate(view).cancel();

        // Walks backwards because matching entries are removed during the loop.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                dispatchMoveFinished(holder);
                pendingMoves.remove(i);
            }
        }
        endChangeAnimation(pendingChanges, holder);
        // remove returns true only when the holder was queued, so finish is dispatched only for
        // queued holders.
        if (pendingRemovals.remove(holder)) {
            resetView(view);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            resetView(view);
            dispatchAddFinished(holder);
        }

        // Waiting batches are searched too; a batch left empty is dropped so isRunning can become
        // false, and its runnable later finds nothing to start.
        for (int i = changesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesList.get(i);
            endChangeAnimation(changes, holder);
            if (changes.isEmpty()) {
                changesList.remove(i);
            }
        }
        for (int i = movesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                if (moves.get(j).holder == holder) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    dispatchMoveFinished(holder);
                    moves.remove(j);
                }
            }
            if (moves.isEmpty()) {
                movesList.remove(i);
            }
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsList.get(i);
            if (additions.remove(holder)) {
                resetView(view);
                dispatchAddFinished(holder);
                if (additions.isEmpty()) {
                    additionsList.remove(i);
                }
            }
        }

        // Ending the last pending or running animation reports that all are finished.
        dispatchFinishedWhenDone();
    }

    /**
     * Finishes only the side of each change that the holder plays: dispatchChangeFinished gets
     * true for the old item and false for the new one, and an entry is removed once both sides are
     * null.
     */
    private void endChangeAnimation(List<ChangeInfo> changes, RecyclerView.ViewHolder holder) {
        for (int i = changes.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = changes.get(i);
            boolean oldItem = changeInfo.oldHolder == holder;
            boolean newItem = changeInfo.newHolder == holder;
            if (!oldItem && !newItem) {
                continue;
            }
            resetView(holder.itemView);
            dispatchChangeFinished(holder, oldItem);
            if (oldItem) {
                changeInfo.oldHolder = null;
            } else {
                changeInfo.newHolder = null;
            }
            if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                changes.remove(i);
            }
        }
    }

    /**
     * Puts back the rest values of alpha, translation and scale, the properties an item animation
     * may have changed.
     */
    private static void resetView(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public boolean isRunning() {
        // True while anything is queued, waiting in a batch or running on a view.
        return !pendingAdditions.isEmpty()
                || !pendingChanges.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty()
                || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty()
                || !changeAnimations.isEmpty()
                || !movesList.isEmpty()
                || !additionsList.isEmpty()
                || !changesList.isEmpty();
    }

    /**
     * Tells the RecyclerView that all animations are over once nothing is pending or running.
     */
    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Pending requests never started, so they are settled and reported finished directly.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            resetView(moveInfo.holder.itemView);
            dispatchMoveFinished(moveInfo.holder);
            pendingMoves.remove(i);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingRemovals.get(i);
            resetView(holder.itemView);
            dispatchRemoveFinished(holder);
            pendingRemovals.remove(i);
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingAdditions.get(i);
            resetView(holder.itemView);
            dispatchAddFinished(holder);
            pendingAdditions.remove(i);
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = pendingChanges.get(i);
            if (changeInfo.oldHolder != null) {
                endChangeAnimation(pendingChanges, changeInfo.oldHolder);
            }
            if (changeInfo.newHolder != null) {
                endChangeAnimation(pendingChanges, changeInfo.newHolder);
            }
        }
        // Anything endChangeAnimation left in the list is dropped here.
        pendingChanges.clear();
        // With nothing waiting or running, returns here without reaching
        // dispatchAnimationsFinished.
        if (!isRunning()) {
            return;
        }

        // Waiting batches are emptied and removed, so their posted runnables find nothing to start
        // when they run.
        for (int i = movesList.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = movesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                resetView(moveInfo.holder.itemView);
                dispatchMoveFinished(moveInfo.holder);
                moves.remove(j);
            }
            movesList.remove(i);
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsList.get(i);
            for (int j = additions.size() - 1; j >= 0; j--) {
                RecyclerView.ViewHolder holder = additions.get(j);
                resetView(holder.itemView);
                dispatchAddFinished(holder);
                additions.remove(j);
            }
            additionsList.remove(i);
        }
        for (int i = changesList.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changesList.get(i);
            for (int j = changes.size() - 1; j >= 0; j--) {
                ChangeInfo changeInfo = changes.get(j);
                if (changeInfo.oldHolder != null) {
                    endChangeAnimation(changes, changeInfo.oldHolder);
                }
                if (changeInfo.newHolder != null) {
                    endChangeAnimation(changes, changeInfo.newHolder);
                }
            }
            changesList.remove(i);
        }

        // Running view animations are only cancelled here; removing their holders from the running
        // lists is left to the listeners that started them.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);
        cancelAll(changeAnimations);

        // Reports the end of all animations after everything above has been settled.
        dispatchAnimationsFinished();
    }

    private static void cancelAll(List<RecyclerView.ViewHolder> holders) {
        // Walks backwards in case a cancel callback removes the holder from the list during the
        // loop.
        for (int i = holders.size() - 1; i >= 0; i--) {
            ViewCompat.animate(holders.get(i).itemView).cancel();
        }
    }
}
