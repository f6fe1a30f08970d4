package com.sydato.android.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.view.TodoFragmentView;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemBuilder;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.sync.messaging.MessageManager;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodoFragment extends GuideFragment implements MessageListener, TodoFragmentView.AddTodoButtonListener {

    private static final String TAG = TodoFragment.class.getName();

    /**
     * Both are created lazily in setSessionAndList and kept for the fragment's lifetime; later
     * resumes reuse them.
     */
    private DaoSession daoSession;
    private TodoList todoList;
    private TodoFragmentView todoFragmentView;

    /**
     * Rebuilt in each onCreateView with a listener bound to this fragment; stays null until then.
     */
    private TodoDialogFragment todoDialogFragment;
    private MessageManager messageManager;
    private static final String TAG_DIALOG = "TAG_DIALOG";

    private void addClearCompletedToMenu(Menu menu) {
        MenuItem item = menu.add(300, R.id.clear_compelted_todo, 0, getString(R.string.TODO_CLEAR_COMPLETED));
        // Always placed in the overflow menu.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER);
    }

    private void addNewTodoToMenu(Menu menu) {
        MenuItem item = menu.add(200, R.id.add_new_todo, 0, getString(R.string.ADD_NEW))
                .setIcon(DrawableUtil.tint(getContext(), R.drawable.ic_add_24, R.color.navbar_icon_primary));
        // The add item always shows on the action bar, with an icon tinted to the navbar colour.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void clearCompleted() {
        todoFragmentView.clearCompleted();
        refreshList();
    }

    private void dismiss() {
        try {
            // Dismisses only when attached and visible. An IllegalStateException, such as one
            // thrown after state is saved during rotation, is caught and logged.
            if (todoDialogFragment != null && todoDialogFragment.isAdded() && todoDialogFragment.isVisible()) {
                todoDialogFragment.dismiss();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException when rotating device and the dialog is shown");
        }
    }

    private void refreshList() {
        List todoItemList = todoList.getActiveTodoItemList();
        List<TodoItemWrapper> todoItemWrapperList = new ArrayList<>();

        for (TodoItem item : (List<TodoItem>)todoItemList) {
            todoItemWrapperList.add(new TodoItemWrapper(
                    getActivity(),
                    BaseSessionState.getInstance(),
                    todoList,
                    item));
        }

        Collections.sort(todoItemWrapperList);
        todoFragmentView.updateItems(todoItemWrapperList);
    }

    /**
     * One listener covers five message types. onMessage takes no argument, so each of them causes
     * a full refresh.
     */
    private void registerToMessageManager() {
        if (messageManager == null) {
            messageManager = new BroadcastMessageManager(getActivity());
        }
        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);
        messageManager.registerListener("RANK", this);
        messageManager.registerListener("LIST", this);
        messageManager.registerListener("DETAILS", this);
    }

    private void setSessionAndList() {
        if (daoSession == null) {
            GuidebookDatabase guidebookDatabase = new GuidebookDatabase(getActivity());
            daoSession = guidebookDatabase.newAppSession();
        }
        if (todoList == null) {
            TodoListGetter todoListGetter = new TodoListGetter(getActivity(), daoSession, getGuide().getGuideId());
            todoList = todoListGetter.get();
        }
    }

    private void trackTodoCreated(TodoItem todoItem) {
        // Each new item is logged as "Custom" content under the guide owner ID.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("TodoCreated")
                .addProperty("guide_id", getGuide().getGuideId())
                .addProperty("content_id", todoItem.getId())
                .addProperty("content_type", "Custom")
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    private void unregisterToMessageManager() {
        // Assumes registerToMessageManager has already created messageManager; onPause always
        // follows an onResume, so this holds.
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
        messageManager.unregisterListener("RANK", this);
        messageManager.unregisterListener("LIST", this);
        messageManager.unregisterListener("DETAILS", this);
    }

    private class TodoDialogListener implements TodoDialogFragment.TodoListener {
        private final Activity activity;

        public TodoDialogListener(Activity activity) {
            this.activity = activity;
        }

        public void onNegative() {
            dismiss();
        }

        public void onPositive(String text) {
            // Empty text shows a toast and creates nothing. Whitespace-only text is not empty, so
            // it is accepted. Both paths dismiss the dialog.
            if (text.isEmpty()) {
                Toast.makeText(activity, R.string.TODO_CAN_NOT_BE_NULL, Toast.LENGTH_SHORT).show();
            } else {
                TodoItem item = new TodoItemBuilder().setTodoList(todoList).setTitle(text).build(activity, daoSession);
                trackTodoCreated(item);
                refreshList();
                // Sync runs after the local refresh, so the new item appears without waiting on
                // it.
                TodoUtil.syncUp(activity, BaseSessionState.getInstance());
                // Clears the input so the next opening of the dialog starts blank.
                todoDialogFragment.resetText();
            }
            dismiss();
        }
    }

    public void onAddNewButtonClick() {
        // Does nothing before onCreateView has created the dialog.
        if (todoDialogFragment != null) {
            todoDialogFragment.show(getFragmentManager(), TAG_DIALOG);
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        addNewTodoToMenu(menu);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todo, container, false);

        todoFragmentView = new TodoFragmentView(view, this);
        todoDialogFragment = TodoDialogFragment.newInstance(getFragmentManager(), null, null);
        todoDialogFragment.setListener(new TodoDialogListener(getActivity()));

        return view;
    }

    public void onMessage() {
        refreshList();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.add_new_todo) {
            onAddNewButtonClick();
        } else if (id == R.id.clear_compelted_todo) {
            clearCompleted();
        }
        // Returns the superclass result even for the two items handled here.
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        unregisterToMessageManager();
        super.onPause();
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (todoFragmentView.hasItems()) {
            // Prepare runs repeatedly, so the findItem checks keep the item from being added twice
            // or removed when absent.
            if (menu.findItem(R.id.clear_compelted_todo) == null) {
                addClearCompletedToMenu(menu);
            }
        } else {
            if (menu.findItem(R.id.clear_compelted_todo) != null) {
                menu.removeItem(R.id.clear_compelted_todo);
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Order matters: the session and list are set up first, then the list is rebuilt, and only
        // then are listeners registered.
        setSessionAndList();
        refreshList();
        registerToMessageManager();
    }
}
