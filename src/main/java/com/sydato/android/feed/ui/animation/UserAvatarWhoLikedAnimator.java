/*
 * A RecyclerView item animator for a horizontal row of user avatars: additions slide in from one
 * item width to the left, removals slide out left by one width plus a padding offset, and changes
 * move the old and new holders sideways. animateAdd and animateChange only stage start positions
 * and queue work in the base class's pending lists. The Impl methods later run ViewCompat
 * animators, keep each holder in the matching running list, and call dispatchFinishedWhenDone when
 * it ends. Change staging reads the adapter's static IS_REMOVING, ADD_POSITION, MAX_ITEMS and
 * ALL_ITEMS_COUNT, so the adapter must set these before it notifies. Translation Z follows adapter
 * position, so later avatars draw above earlier ones.
 */
package com.sydato.android.feed.ui.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sydato.android.feed.ui.UserAvatarRecyclerViewAdapter;
import com.sydato.android.feed.ui.ViewHolderUserAvatar;
import com.sydato.ui.ui.animation.BaseItemAnimator;
import com.sydato.util.DimensionUtil;

public class UserAvatarWhoLikedAnimator extends BaseItemAnimator {

    private static final int PADDING_OFFSET_DP = 8;

    /**
     * Pixel gap added to an item's width, so a displaced avatar also clears the spacing beside it;
     * if the 8 dp converts to 16 px, a 100 px avatar being removed ends at -116.
     */
    private int paddingOffset;

    /**
     * Both constructors compute paddingOffset; a new constructor that skipped this would leave it
     * at 0, so avatars would move exactly one width.
     */
    public UserAvatarWhoLikedAnimator(Context context) {
        super();
        setPaddingOffset(context);
    }

    public UserAvatarWhoLikedAnimator(Context context, Interpolator interpolator) {
        super(interpolator);
        setPaddingOffset(context);
    }

    /**
     * Returns an animator that is not yet started, so the caller must start it. It is null only
     * when both holders are null. The holder is added to changeAnimations before starting, so
     * dispatchFinishedWhenDone waits for it.
     */
    private ViewPropertyAnimatorCompat getChangeAnimator(
            final RecyclerView.ViewHolder newHolder,
            final RecyclerView.ViewHolder oldHolder,
            final boolean isOldItem,
            final int toX) {
        if (newHolder == null && oldHolder == null) return null;

        final RecyclerView.ViewHolder target = isOldItem ? oldHolder : newHolder;
        final ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(target.itemView);

        changeAnimations.add(target);

        return viewPropertyAnimator
                .translationX(toX)
                .setDuration(getChangeDuration())
                .setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override public void onAnimationStart(View view) {
                        dispatchChangeStarting(target, isOldItem);
                    }

                    @Override public void onAnimationEnd(View view) {
                        // The animator from ViewCompat.animate belongs to the view and is reused,
                        // so a leftover listener would fire again for that view's later
                        // animations.
                        viewPropertyAnimator.setListener(null);
                        ViewCompat.setAlpha(target.itemView, 1);
                        // Pins the end state so alpha changes made during staging are undone and
                        // the view stays at its target.
                        ViewCompat.setTranslationX(target.itemView, toX);
                        ViewCompat.setTranslationZ(target.itemView, target.getAdapterPosition());
                        if (!isOldItem) {
                            // Once the new avatar lands, the old one drops to Z 0 so it no longer
                            // draws over the replacement.
                            ViewCompat.setTranslationZ(oldHolder.itemView, 0);
                        }
                        dispatchChangeFinished(target, isOldItem);
                        // Removed before the final check, or the animator would never see the
                        // change list empty.
                        changeAnimations.remove(target);
                        dispatchFinishedWhenDone();
                    }
                });
    }

    private void setPaddingOffset(Context context) {
        this.paddingOffset = DimensionUtil.dpToPx(context, PADDING_OFFSET_DP);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Stops any running animation first, so the staged offset is not overwritten.
        resetAnimation(holder);
        View view = holder.itemView;
        // For a 100 px wide avatar the start is -100, and animateAddImpl slides it to 0.
        ViewCompat.setTranslationX(view, -view.getWidth());
        pendingAdditions.add(holder);
        // Returning true tells RecyclerView to call runPendingAnimations, which runs the queued
        // addition.
        return true;
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        // Z equals position, so position 3 draws above position 2 while it slides in.
        ViewCompat.setTranslationZ(holder.itemView, holder.getAdapterPosition());
        addAnimations.add(holder);
        animation.translationX(0).setDuration(getAddDuration()).setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationCancel(View view) {
                        ViewCompat.setTranslationX(view, 0);
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        dispatchAddFinished(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // Same holder on both sides means only its bounds changed, so it is handled as a move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        resetAnimation(oldHolder);
        resetAnimation(newHolder);

        // Both holders must be ViewHolderUserAvatar, or these casts throw.
        final boolean isNextNumberedAvatar = ((ViewHolderUserAvatar) newHolder).isNumberedAvatar();
        final boolean isCurrentNumberedAvatar = ((ViewHolderUserAvatar) oldHolder).isNumberedAvatar();
        final boolean isRemoving = UserAvatarRecyclerViewAdapter.IS_REMOVING;

        // Set up start positions and target offsets of both holders before the change animation runs
        ChangeInfo changeInfo = new ChangeInfo(oldHolder, newHolder);

        // If ADD_POSITION is not below MAX_ITEMS, the change is queued with no staging and keeps
        // ChangeInfo's initial targets.
        if (UserAvatarRecyclerViewAdapter.ADD_POSITION < UserAvatarRecyclerViewAdapter.MAX_ITEMS) {

            ViewCompat.setAlpha(newHolder.itemView, 1);
            ViewCompat.setAlpha(oldHolder.itemView,1);

            // With MAX_ITEMS 5, positions 0 to 2 take this branch, position 4 the next and
            // position 3 the last.
            if (newHolder.getAdapterPosition() < UserAvatarRecyclerViewAdapter.MAX_ITEMS - 2) {

                // The old view is hidden at once, except at position 0 while removing, where it
                // slides left past its width plus the padding.
                if (newHolder.getAdapterPosition() > 0 || !isRemoving) {
                    ViewCompat.setAlpha(oldHolder.itemView, 0);
                } else {
                    if (isRemoving) {
                        changeInfo.toXOld = -oldHolder.itemView.getWidth() - paddingOffset;
                    }
                }

                ViewCompat.setTranslationZ(newHolder.itemView, newHolder.getAdapterPosition());
                // Starts one width right while removing and one width left while adding, then
                // animates to toXNew.
                ViewCompat.setTranslationX(newHolder.itemView,
                        newHolder.itemView.getWidth() * (isRemoving ? 1 : -1));
            } else if (newHolder.getAdapterPosition() == UserAvatarRecyclerViewAdapter.MAX_ITEMS - 1) {

                ViewCompat.setTranslationZ(oldHolder.itemView, 0);
                ViewCompat.setTranslationZ(newHolder.itemView, newHolder.getAdapterPosition());

                // While adding, a numbered avatar that replaces a plain one slides in from the
                // left; isRemoving is false here, so the factor is -1.
                if (!isRemoving && isNextNumberedAvatar && !isCurrentNumberedAvatar) {
                    // changeBind: translate new avatar in
                    ViewCompat.setTranslationX(newHolder.itemView,
                            newHolder.itemView.getWidth() * (isRemoving ? 1 : -1));
                } else if (isRemoving && UserAvatarRecyclerViewAdapter.ALL_ITEMS_COUNT <= UserAvatarRecyclerViewAdapter.MAX_ITEMS) {
                    // While removing with every item fitting in the row, the old view is hidden
                    // and the new one sits flat at Z 0.
                    ViewCompat.setAlpha(oldHolder.itemView, 0);
                    ViewCompat.setTranslationZ(newHolder.itemView, 0);
                }
            } else if (newHolder.getAdapterPosition() == UserAvatarRecyclerViewAdapter.MAX_ITEMS - 2) {

                // changeBind: translate new avatar in
                if (!isRemoving && UserAvatarRecyclerViewAdapter.ALL_ITEMS_COUNT > UserAvatarRecyclerViewAdapter.MAX_ITEMS + 1) {
                    // With 100 px width and 16 px padding, the old avatar is pushed right to 116
                    // while the new one enters from -100.
                    changeInfo.toXOld = oldHolder.itemView.getWidth() + paddingOffset;

                    ViewCompat.setTranslationZ(newHolder.itemView, newHolder.getAdapterPosition());
                    ViewCompat.setTranslationX(newHolder.itemView,
                            newHolder.itemView.getWidth() * (isRemoving ? 1 : -1));
                } else {
                    // Otherwise the old view vanishes and only the new one slides in.
                    ViewCompat.setAlpha(oldHolder.itemView, 0);
                    ViewCompat.setTranslationZ(newHolder.itemView, newHolder.getAdapterPosition());
                    ViewCompat.setTranslationX(newHolder.itemView,
                            newHolder.itemView.getWidth() * (isRemoving ? 1 : -1));
                }
            }
        }

        // Queued in every case, staged or not, for animateChangeImpl.
        pendingChanges.add(changeInfo);
        return true;
    }

    @Override
    protected void animateChangeImpl(ChangeInfo changeInfo) {
        if (changeInfo != null) {

            // The old holder's animator starts first and the new holder's right after, so both
            // move in the same frame.
            final ViewPropertyAnimatorCompat oldHolderAnimator = getChangeAnimator(
                    changeInfo.newHolder, changeInfo.oldHolder, true, changeInfo.toXOld);

            if (oldHolderAnimator != null) {
                oldHolderAnimator.start();
            }

            final ViewPropertyAnimatorCompat newHolderAnimator = getChangeAnimator(
                    changeInfo.newHolder, changeInfo.oldHolder, false, changeInfo.toXNew);

            if (newHolderAnimator != null) {
                newHolderAnimator.start();
            }
        }
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        removeAnimations.add(holder);
        // Z is the negative x position, so an avatar at x 200 sinks below one at x 100 and slides
        // under its left neighbours.
        ViewCompat.setTranslationZ(holder.itemView, -holder.itemView.getX());
        // Moves left by width plus padding, e.g. to -116 for a 100 px avatar.
        animation.setDuration(getRemoveDuration()).translationX(-holder.itemView.getWidth() - paddingOffset).setInterpolator(interpolator).setListener(
                new VpaListenerAdapter() {
                    @Override
                    public void onAnimationCancel(View view) {
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setTranslationZ(view, 0);
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        // Translation and Z are reset before dispatch so the recycled view can be
                        // rebound at its normal place.
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setTranslationZ(view, 0);
                        dispatchRemoveFinished(holder);
                        removeAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }
}
