/*
 * Shows the entries of the current menu folder in a ListView and passes taps to listeners. After
 * inflation, init looks up the guide's persistence and folder presenter from the hosting
 * ContainerActivity; each attach to a window triggers load, which reads the current folder id and
 * runs a LoadMenuItems task whose result goes to show. Scroll position is kept per folder id in a
 * static, lazily filled store, saved on detach and restored the first time an adapter is set.
 * Message, attendee-data and admin-permission changes all reload the list while the view is
 * attached.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.android.thread.Task;
import com.sydato.android.thread.Tasks;
import com.sydato.attendees.event.AttendeeDataUpdatedEvent;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.util.lazy.ScopedLazy;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuItemsView extends ScrimInsetsFrameLayout implements PermissionManager.PermissionListener {

    // Saved scroll position, one per folder id
    private static ScopedLazy<State, Long> STATE = new ScopedLazy<State, Long>() {
        // Creates a zeroed State the first time a folder id is asked for, so an unseen folder
        // starts at position 0 with offset 0.
        @Override
        protected State create(Long key) {
            return new State();
        }
    };

    /**
     * first is the position of the first visible row and top its pixel offset from the list's top
     * edge, as passed to setSelectionFromTop.
     */
    private static class State {
        public int first = 0;
        public int top = 0;
    }

    /**
     * Id of the folder whose items were last requested; 0 when persistence has no current folder.
     * Also the key into STATE.
     */
    private long folderId;

    private MenuItemsPersistence menuItemsPersistence;
    private GuideFolderPresenter folderPresenter;
    private MenuAdapter adapter;
    private String productId;

    protected ListView listView;
    private View loadingView;

    private FolderListener folderListener;
    private ItemListener itemListener;

    public MenuItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        // The view must sit inside a ContainerActivity: the cast supplies the guide id and product
        // id used below.
        ContainerActivity activity = (ContainerActivity) FragmentComponentManager.findActivity(getContext());
        LayoutInflater inflater = LayoutInflater.from(activity);

        long guideId = activity.guideId;
        productId = activity.productIdentifier;


        this.menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        this.folderPresenter = GuideFolderPresenter.create(guideId);

        listView = (ListView) findViewById(R.id.menu_items);
        listView.setOnItemClickListener(clickListener);

        for (View view : getHeaderViews(inflater, listView)) {
            // Headers are added as non-selectable, so they don't act as clickable list items.
            listView.addHeaderView(view, null, false);
        }

        loadingView = findViewById(R.id.loadingMenuViewItemsView);
    }

    /**
     * Returns no headers here; subclasses override to add views above the items, which shifts
     * every click position by their count.
     */
    protected Collection<View> getHeaderViews(LayoutInflater inflater, ViewGroup parent) {
        return Collections.emptyList();
    }

    private void load() {
        GuideMenuItem currentFolder = menuItemsPersistence.getCurrentFolder();
        this.folderId = currentFolder == null ? 0 : currentFolder.getId();
        // LoadMenuItems gets the items from folderPresenter in task() and hands them back to this
        // view through show in action().
        Tasks.<MenuItemsView, List<DefaultFolderItem<TextView, Long>>>executeTask(this, new LoadMenuItems(folderPresenter));
    }

    private void restoreState() {
        // Posted so the selection is applied after the list has laid out the new adapter's rows.
        post(new Runnable() {
            @Override
            public void run() {
                State state = STATE.get(folderId);
                // Skips restoring when the folder now has fewer items than the saved position,
                // e.g. first 12 with only 8 items leaves the list at the top.
                if (state.first < adapter.getCount()) {
                    listView.setSelectionFromTop(state.first, state.top);
                }
            }
        });
    }

    private void saveState() {
        if (listView != null) {
            View firstChild = listView.getChildAt(0);
            if (firstChild != null) {
                State state = STATE.get(folderId);
                state.first = listView.getFirstVisiblePosition();
                state.top = firstChild.getTop();
            }
        }
    }

    private void show(List<DefaultFolderItem<TextView, Long>> items) {
        boolean isFirstShow = false;
        // adapter is null only before the first result, so the fade-in, loading swap and scroll
        // restore happen once per view; later loads just replace the items.
        if (adapter == null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(listView, "alpha", 0f, 1f);
            anim.start();
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            adapter = new MenuAdapter();
            listView.setAdapter(adapter);
            isFirstShow = true;
        }
        adapter.setItems(items);
        if (isFirstShow) {
            restoreState();
        }
    }

    public long getFolderId() {
        return folderId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // On reattach with an adapter already set, the old rows stay visible while reloading
        // instead of the loading view.
        if (adapter == null) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        load();

        PermissionManager.getInstance().addPermissionListener(this, this.productId, GBPermission.MOBILE_ADMIN);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saved before detaching so a later view for the same folder id can restore it, since
        // STATE is static.
        saveState();
        EventBus.getDefault().unregister(this);
        PermissionManager.getInstance().removePermissionListener(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagesUpdated event) {
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean granted) {
        if (permission == GBPermission.MOBILE_ADMIN) {
            // The admin flag is stored before refresh, so the reload happens after persistence has
            // the new value; other permissions only trigger a reload.
            menuItemsPersistence.setUserIsAdmin(granted);
        }
        refresh();
    }

    public void refresh() {
        load();
    }

    public void setFolderListener(FolderListener folderListener) {
        this.folderListener = folderListener;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private static class LoadMenuItems implements Task<MenuItemsView, List<DefaultFolderItem<TextView, Long>>> {

        private final GuideFolderPresenter presenter;

        private LoadMenuItems(GuideFolderPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public List<DefaultFolderItem<TextView, Long>> task() {
            return presenter.getCurrentFolderItems();
        }

        @Override
        public void action(MenuItemsView menuView, List<DefaultFolderItem<TextView, Long>> item) {
            menuView.show(item);
        }
    }

    private final AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // List positions include header views
            int pos = position - listView.getHeaderViewsCount();
            // Example: with two header views, a tap at list position 5 reads adapter item 3. Ids
            // the presenter reports as folders go to folderListener; others go to itemListener and
            // mark the row checked.
            long id = adapter.getItem(pos).getId();
            if (folderPresenter.isFolder(id)) {
                if (folderListener != null) {
                    folderListener.onFolderClicked(id);
                }
            } else {
                if (itemListener != null) {
                    itemListener.onItemClicked(id);
                    listView.setItemChecked(pos, true);
                }
            }
        }
    };

    public interface FolderListener {

        void onFolderClicked(long id);

    }

    public interface ItemListener {

        void onItemClicked(long id);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttendeeDataUpdatedEvent event) {
        refresh();
    }
}
