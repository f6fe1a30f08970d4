/*
 * Hosts the drawer menu as a stack of folder pages that slide horizontally. Each page is inflated
 * from one of two layouts and holds a MenuItemsView whose folder and item taps are routed back
 * here; the current folder id is stored in the guide's MenuItemsPersistence before a page is
 * built, so the new page loads that folder. Entering a folder slides the new page in from the
 * right and the old one out to the left; going up does the reverse, and an OutListener removes
 * each outgoing page when its animation ends. A sticky current-user event rebuilds or refreshes
 * the shown folder.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuView extends FrameLayout {

    private MenuItemsPersistence menuItemsPersistence;
    private MenuItemsView menuItemsView;
    private MenuItemsView.ItemListener itemListener;
    private LayoutInflater inflater;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private final OnClickListener backListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            up();
        }
    };

    private final MenuItemsView.FolderListener folderListener = new MenuItemsView.FolderListener() {
        @Override
        public void onFolderClicked(long id) {
            enterFolder(id);
        }
    };

    /**
     * Forwards item taps to the listener set through setItemListener; pages built before that call
     * still reach it, since they hold this fixed wrapper.
     */
    private final MenuItemsView.ItemListener internalItemListener = new MenuItemsView.ItemListener() {
        @Override
        public void onItemClicked(long id) {
            if (itemListener != null) {
                itemListener.onItemClicked(id);
            }
        }
    };

    private void init(Context context) {
        // Requires a ContainerActivity host for the guide id that selects the persistence
        // instance.
        ContainerActivity activity = (ContainerActivity) FragmentComponentManager.findActivity(context);
        long guideId = activity.guideId;
        this.inflater = LayoutInflater.from(context);
        this.menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setInitialView();
    }

    private void setInitialView() {
        addView(getCurrentView());
    }

    private View getCurrentView() {
        long currentFolderId = getCurrentFolderId();
        return getFolderView(currentFolderId);
    }

    private long getCurrentFolderId() {
        GuideMenuItem currentFolder = menuItemsPersistence.getCurrentFolder();
        return currentFolder == null ? 0 : currentFolder.getId();
    }

    // Folder id 0 is the top-level menu, which has no back button
    private View getFolderView(long folderId) {
        View view;
        if (folderId == 0) {
            view = inflater.inflate(R.layout.activity_container_menuview_initial, this, false);

        } else {
            view = inflater.inflate(R.layout.activity_container_menuview_folder, this, false);
            View backView = view.findViewById(R.id.back);
            backView.setOnClickListener(backListener);
        }
        // menuItemsView always points at the list of the most recently built page, which
        // refreshItems and refreshFolder act on even while an older page is still animating out.
        menuItemsView = (MenuItemsView) view.findViewById(R.id.menu);
        menuItemsView.setFolderListener(folderListener);
        menuItemsView.setItemListener(internalItemListener);
        return view;
    }

    public void enterFolder(long folderId) {

        // The new folder is stored first because the page's MenuItemsView reads the current folder
        // from persistence when it loads.
        menuItemsPersistence.setCurrentFolder(folderId);

        View newView = getFolderView(folderId);
        // The old page is the last child, since animateIn adds each new page after the others.
        View oldView = getChildAt(getChildCount() - 1);

        animateOut(oldView, true);
        animateIn(newView, true);
    }

    private void upToFolder(long folderId) {
        menuItemsPersistence.setCurrentFolder(folderId);
        View newView = getFolderView(folderId);
        // Read before animateIn adds the new page; afterwards the last child would be the new page
        // itself.
        View oldView = getChildAt(getChildCount() - 1);

        animateIn(newView, false);
        animateOut(oldView, false);
    }

    private void animateIn(View view, boolean toRight) {
        addView(view);
        // Example: with a measured width of 400, entering a folder moves the new page from 400 to
        // 0 while the old one moves from 0 to -400; going up uses -400 and 400. Before measurement
        // the width is 0 and pages appear without sliding.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", toRight ? getMeasuredWidth() : -getMeasuredWidth(), 0);
        anim.start();
    }

    private void animateOut(View view, boolean toRight) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, toRight ? -getMeasuredWidth() : getMeasuredWidth());
        animator.addListener(new OutListener(view));
        animator.start();
    }

    public void refreshItems() {
        if (menuItemsView != null) {
            menuItemsView.refresh();
        }
    }

    public void refreshFolder() {
        long newFolderId = getCurrentFolderId();
        // Same folder: only reload the items. Otherwise the first child is swapped for the new
        // folder's page without animation.
        if (menuItemsView.getFolderId() == newFolderId) {
            refreshItems();
        } else {
            View newFolderView = getFolderView(newFolderId);
            View oldFolderView = getChildAt(0);
            if (oldFolderView != null) {
                removeView(oldFolderView);
            }
            addView(newFolderView);
        }
    }

    public boolean up() {
        GuideMenuItem currentFolder = menuItemsPersistence.getCurrentFolder();
        // A null current folder or null parent id means there is no folder above; false tells the
        // caller nothing was navigated.
        Integer parentId = currentFolder == null ? null : currentFolder.getParentId();
        if (parentId == null) {
            return false;
        }

        // The Integer parent id is unboxed to long here.
        upToFolder(parentId);

        return true;
    }
    
    // Removes the animated-out view from its parent once the animation ends
    private static class OutListener implements Animator.AnimatorListener {

        /**
         * Held weakly so a pending animator doesn't keep a discarded page alive; a cleared
         * reference just skips removal.
         */
        private final WeakReference<View> viewRef;

        private OutListener(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            View view = viewRef.get();
            if (view == null) {
                return;
            }
            ViewGroup viewParent = (ViewGroup) view.getParent();
            if (viewParent != null) {
                viewParent.removeView(view);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setItemListener(MenuItemsView.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Sticky, so on registration the last posted CurrentUserUpdatedEvent is delivered at once and
     * the shown folder is checked again against persistence.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CurrentUserUpdatedEvent event){
        refreshFolder();
    }
}
