package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.TodoItemWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the to-do layout: the list of items, each with a check box that checks the item off (and
 * stores that at once), and the empty state with its add-new button.
 */
public class TodoFragmentView {

    /**
     * Told when the empty state's add-new button is clicked.
     */
    public interface AddTodoButtonListener {
        void onAddNewButtonClick();
    }

    private final ListView listView;
    private final View emptyView;
    private final TodoAdapter adapter;

    public TodoFragmentView(View view, final AddTodoButtonListener listener) {
        listView = (ListView) view.findViewById(R.id.todoListView);
        emptyView = view.findViewById(R.id.todoEmpty);
        adapter = new TodoAdapter(LayoutInflater.from(view.getContext()));
        listView.setAdapter(adapter);

        view.findViewById(R.id.todoAddButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddNewButtonClick();
                }
            }
        });
        showEmpty();
    }

    /**
     * Shows the items in the given order; an empty list shows the empty state.
     */
    public void updateItems(List<TodoItemWrapper> items) {
        adapter.setItems(items);
        showEmpty();
    }

    public boolean hasItems() {
        return !adapter.isEmpty();
    }

    /**
     * Removes the checked-off items from the list, stored as removed; the others stay.
     */
    public void clearCompleted() {
        List<TodoItemWrapper> remaining = new ArrayList<>();
        for (TodoItemWrapper item : adapter.items) {
            if (item.isCompleted()) {
                item.remove();
            } else {
                remaining.add(item);
            }
        }
        updateItems(remaining);
    }

    private void showEmpty() {
        boolean empty = adapter.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private static class TodoAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final List<TodoItemWrapper> items = new ArrayList<>();

        TodoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        void setItems(List<TodoItemWrapper> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : inflater.inflate(R.layout.todo_row, parent, false);
            final TodoItemWrapper item = getItem(position);
            final CheckBox checkBox = (CheckBox) row.findViewById(R.id.todoCheckbox);
            TextView title = (TextView) row.findViewById(R.id.todoTitle);

            title.setText(item.getTitle());
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isCompleted());
            checkBox.setOnCheckedChangeListener((button, checked) -> item.setCompleted(checked, true));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.toggle();
                }
            });
            return row;
        }
    }
}
