/*
 * Shows a searchable list of users passed in through the launching intent and, when a row is
 * tapped, returns that user to the caller as an activity result. Static start methods store the
 * users in the intent under KEY_USERS, either as given or by keeping only the User objects of
 * attendee adapter items. onCreate reads them back into the adapter, attaches the list to an
 * alphabet scroller and registers with the default EventBus. Queries go to the adapter's search,
 * and connection-change events update rows until onDestroy unregisters.
 */
package com.sydato.attendees.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.AttendeesAdapter;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.R;
import com.sydato.attendees.UserRecyclerViewAdapter;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.Attendee;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSearchActivity extends Hilt_UserSearchActivity {

    protected AlphabetScroller scroller;
    protected RecyclerView userListRecyclerView;
    protected AttendeesAdapter adapter;
    public static final int USER_SEARCH_REQUEST_CODE = 33;
    public static final String KEY_USERS = "users";
    public static final String KEY_USER = "user";

    /**
     * Maps the tapped row view back to its adapter position. It then copies the launching intent's
     * extras, or uses an empty bundle when there are none, and adds the chosen user under
     * KEY_USER, so the caller gets its own extras back along with the selection.
     */
    protected View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = userListRecyclerView.getChildAdapterPosition(v);

            User user = ((UserRecyclerViewAdapter) adapter).getItem(position);
            Intent intent = new Intent();
            Bundle bundle = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            bundle.putParcelable(KEY_USER, user);
            intent.putExtras(bundle);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_search;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userListRecyclerView = (RecyclerView) findViewById(R.id.user_list);
        scroller = (AlphabetScroller) findViewById(R.id.fastScroller);
        // getAdapter is the override point for subclasses. Whatever it returns is cast to
        // UserRecyclerViewAdapter here, in the click listener and in search, so it must also be
        // that type.
        adapter = getAdapter();

        ArrayList<User> usersList = getIntent().getParcelableArrayListExtra(KEY_USERS);
        ((UserRecyclerViewAdapter) adapter).setAllItems(usersList);

        userListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userListRecyclerView.setAdapter(adapter);
        userListRecyclerView.addItemDecoration(((UserRecyclerViewAdapter) adapter).getHeaderDecor());
        scroller.setRecyclerView(userListRecyclerView);

        searchEditText.setHint(getHintResId());

        // Registered after the adapter exists and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * The attendee items are filtered by convertToArrayList before being stored, so onCreate
     * always finds a non-null list under KEY_USERS, possibly an empty one.
     */
    protected static void start(Class activityClass, Context context, List<AttendeeAdapterItem> attendeesAdapterItemsList) {
        Intent intent = new Intent(context, activityClass);
        ArrayList<Attendee> usersList = convertToArrayList(attendeesAdapterItemsList);
        intent.putParcelableArrayListExtra(KEY_USERS, usersList);
        context.startActivity(intent);
    }

    /**
     * Same packing as start, but launched with request code 33, so the caller's result callback
     * receives the KEY_USER extra set by the click listener.
     */
    protected static void startForResult(Class activityClass, AppCompatActivity context, List<AttendeeAdapterItem> attendeesAdapterItemsList) {
        Intent intent = new Intent(context, activityClass);
        ArrayList<Attendee> usersList = convertToArrayList(attendeesAdapterItemsList);
        intent.putParcelableArrayListExtra(KEY_USERS, usersList);
        context.startActivityForResult(intent, USER_SEARCH_REQUEST_CODE);
    }

    public static void start(Context context, List<AttendeeAdapterItem> attendeesAdapterItemsList) {
        start(UserSearchActivity.class, context, attendeesAdapterItemsList);
    }

    public static void start(Context context, ArrayList<User> usersList) {
        start(UserSearchActivity.class, context, usersList);
    }

    protected static void start(Class activityClass, Context context, ArrayList<User> usersList) {
        Intent intent = new Intent(context, activityClass);
        intent.putParcelableArrayListExtra(KEY_USERS, usersList);
        context.startActivity(intent);
    }

    public static void startForResult(AppCompatActivity context, List<AttendeeAdapterItem> attendeesAdapterItemsList) {
        startForResult(UserSearchActivity.class, context, attendeesAdapterItemsList);
    }

    protected AttendeesAdapter getAdapter() {
        return new AttendeesAdapter(this, userClickListener, true, false, false, "attendee_list");
    }

    protected int getHintResId() {
        return R.string.SEARCH_HINT;
    }

    @Override
    protected void search(String query) {
        ((UserRecyclerViewAdapter) adapter).search(query, null);
    }

    /**
     * Returns a new list holding the objects of non-null items whose object is a User, in input
     * order. A null input, or any List that is not an ArrayList, yields an empty list rather than
     * null. For example, three items where one is null and one holds a non-User give a one-element
     * list.
     */
    protected static ArrayList<Attendee> convertToArrayList(List<AttendeeAdapterItem> attendeesAdapterItemsList) {
        if (attendeesAdapterItemsList == null || !(attendeesAdapterItemsList instanceof ArrayList)) {
            return new ArrayList<>();
        }

        ArrayList<Attendee> attendeesList = new ArrayList<>();

        for (final AttendeeAdapterItem attendeeAdapterItem : attendeesAdapterItemsList) {
            if (attendeeAdapterItem != null && attendeeAdapterItem.getObject() instanceof User) {
                attendeesList.add((Attendee) attendeeAdapterItem.getObject());
            }
        }
        return attendeesList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter is touched from the UI thread. Events without a
     * user, or arriving while the adapter is null, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ConnectionChangedEvent event) {
        if (event == null || event.getUser() == null || adapter == null) {
            return;
        }

        adapter.updateUser(event.getUser());
    }
}
