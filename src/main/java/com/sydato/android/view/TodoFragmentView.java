package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.view.adapter.TodoAdapter;
import com.sydato.persistence.TodoItemWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the to-do layout: the list of items (see TodoAdapter) and the empty state with its
 * add-new button.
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
        for (TodoItemWrapper item : adapter.getItems()) {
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
}
