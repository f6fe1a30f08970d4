/*
 * Lists the stored spaces in a drawer, followed by a trailing AddSpace row drawn with its own
 * find-space layout. Each delegate pairs an item class with a view class and layout. The list
 * reloads from SpacesManager on refresh and, while registered between attach and detach, on every
 * SpacesUpdatedEvent.
 */
package com.sydato.android.spaces;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.sydato.android.R;
import com.sydato.android.spaces.view.AddSpaceItemView;
import com.sydato.android.spaces.view.OuterSpaceItemView;
import com.sydato.bindableadapter.Delegate;
import com.sydato.bindableadapter.DelegateAdapter;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class OuterSpaceAdapter extends DelegateAdapter<Space> {

    private static class AddSpaceDelegate extends Delegate<AddSpace,
            AddSpaceItemView> {

        public AddSpaceDelegate() {
            super(AddSpace.class,
                  AddSpaceItemView.class,
                  R.layout.view_space_drawer_find_space);
        }
    }

    private static class SpaceItemDelegate extends Delegate<Space,
            OuterSpaceItemView> {

        public SpaceItemDelegate() {
            super(Space.class, OuterSpaceItemView.class, R.layout.view_space_drawer_item);
        }
    }

    private SpacesManager manager;

    public OuterSpaceAdapter() {
        super(new SpaceItemDelegate(),
              new AddSpaceDelegate());
        manager = SpacesManager.get();
        setItems(manager.getSpaces());
    }

    @Override
    public void clear() {
        // Re-adds the AddSpace row after clearing, so the find-space entry remains in the list.
        super.clear();
        super.addItem(new AddSpace());
    }

    /**
     * The owning view must call these two in pairs, since EventBus keeps a reference to registered
     * subscribers until unregister.
     */
    public void onAttachedToWindow() {
        EventBus.getDefault().register(this);
    }

    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode makes setItems run on the UI thread even when the event is posted from
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpacesUpdatedEvent event) {
        setItems(manager.getSpaces());
    }

    public void refresh() {
        setItems(manager.getSpaces());
    }

    @Override
    public void setItems(List<Space> items) {

        // Copies into a new list so appending AddSpace never alters the manager's list; for
        // example, 3 spaces become 4 items with AddSpace at index 3.
        List<Space> adjustedItems = new ArrayList<>();
        adjustedItems.addAll(items);
        adjustedItems.add(new AddSpace());

        super.setItems(adjustedItems);
    }

    @Override
    public void addItem(Space item) {
        // Inserts one position before the end so AddSpace stays last; with 4 items the new space
        // goes to index 3 and AddSpace moves to 4.
        super.addItem(getItemCount() - 1, item);
    }

    /**
     * Carries no data of its own; it exists so AddSpaceDelegate can match this row by class.
     */
    public static class AddSpace extends Space {
    }
}
