package com.sydato.android.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydato.android.R;
import com.sydato.android.view.TodoListItemView;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

/** To-do rows: the check mark toggles the item (stored at once), the row opens its attachment. */
public class TodoAdapter extends BaseAdapter {

    public static class TaskClickListener implements View.OnClickListener {

        private final TodoListItemView row;
        private final TodoItemWrapper item;

        TaskClickListener(TodoListItemView row, TodoItemWrapper item) {
            this.row = row;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The radio-button overlay toggles completion; any other clicked view opens the item's
            // attachment URL.
            if (v.getId() == R.id.radioButtonOverlay) {
                // The row's new checked state is the opposite of the item's stored completion.
                row.setChecked(!item.isCompleted(), true);
            } else {
                UriLauncher.launch(item.getAttachmentUrl(), v.getContext());
            }
        }
    }

    private final LayoutInflater inflater;
    private final List<TodoItemWrapper> items = new ArrayList<>();

    public TodoAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setItems(List<TodoItemWrapper> newItems) {
        // Copying first means the caller's list, even the one getItems returns, is not emptied by
        // the clear below; null gives an empty list.
        List<TodoItemWrapper> copy = newItems == null ? new ArrayList<TodoItemWrapper>() : new ArrayList<>(newItems);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    public List<TodoItemWrapper> getItems() {
        // Returns the live list, not a copy, so changes made through it reach the adapter without
        // any notifyDataSetChanged.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TodoItemWrapper getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView of another type is not reused; a new row is inflated instead.
        TodoListItemView row = convertView instanceof TodoListItemView ? (TodoListItemView) convertView
                : (TodoListItemView) inflater.inflate(R.layout.todo_list_item, parent, false);
        TodoItemWrapper item = getItem(position);
        row.bindObject(item);
        // Only the final position is marked as last; this is set on every bind because a recycled
        // row may have been last before.
        row.setLastItem(position == items.size() - 1);
        // A new listener on each bind ties clicks to this position's item, even on a recycled row.
        row.setTaskClickListener(new TaskClickListener(row, item));
        return row;
    }
}
