/*
 * Builds a two-page pager where page 0 lists all attendees and page 1 lists the user's
 * connections. The constructor registers both page layouts, and instantiateItem attaches a new
 * list adapter to each page view as it is built. Row clicks are mapped back to a user through that
 * page's adapter, handed to the profile callback, and then reported to the optional selection
 * listener. The page-view getters look pages up by index and return null when a page has no view
 * yet or its view has an unexpected type. The two adapters stay null until their page is
 * instantiated, so callers must allow for null.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.ui.ui.viewpager.PageImpl;
import com.sydato.ui.ui.viewpager.ViewPagerAdapter;

public class AttendeesPagerAdapter extends ViewPagerAdapter {
    private final Context context;
    private AttendeesAdapterWithSuggestedConnections attendeesAdapter;
    private AttendeesConnectionsAdapter connectionsAdapter;

    private PublicProfileLauncher.OnUserClickedCallback onUserClickedCallback;
    private ItemSelectedListener itemSelectedListener;

    /**
     * Maps the tapped row to its position in page 0's list, so it depends on the adapter that
     * instantiateItem set on that list. The profile callback runs before the selection listener.
     */
    private View.OnClickListener attendeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = getAttendeesListView().getChildAdapterPosition(v);
            User user = attendeesAdapter.getItem(position);
            onUserClickedCallback.onUserClicked(user);

            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected();
            }
        }
    };

    /**
     * Mirrors the attendee listener for page 1, reading the user from the connections adapter.
     */
    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = getAttendeesConnectionListView().getChildAdapterPosition(v);
            User user = connectionsAdapter.getItem(position);
            onUserClickedCallback.onUserClicked(user);

            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected();
            }
        }
    };

    /**
     * The order of the add calls fixes the page indices (0 for all attendees, 1 for connections)
     * that getPageTitle, instantiateItem and both view getters depend on.
     */
    public AttendeesPagerAdapter(Context context, PublicProfileLauncher.OnUserClickedCallback onUserClickedCallback) {
        super(context);

        this.context = context;
        this.onUserClickedCallback = onUserClickedCallback;

        add(R.layout.view_attendees_list);
        add(R.layout.view_attendees_connection_list);
    }

    /**
     * Each layout id becomes one page, and its index follows the order of the calls.
     */
    protected void add(int layoutId) {
        addPage(new PageImpl(layoutId));
    }

    /**
     * Returns null until page 0 has been instantiated, and returns a new instance each time that
     * page is rebuilt.
     */
    public AttendeesAdapter getAttendeesAdapter() {
        return attendeesAdapter;
    }

    /**
     * Returns null when page 1 does not exist, has no view yet, or holds a view of another type.
     * In the last two error cases the stack trace is printed instead of thrown.
     */
    protected AttendeesConnectionListContainerView getAttendeesConnectionListView() {
        try {

            PageImpl item = (PageImpl) getItem(1);
            if (item == null || item.getView() == null) {
                return null;
            }

            return (AttendeesConnectionListContainerView) item.getView();

        } catch (IndexOutOfBoundsException iooex) {
            iooex.printStackTrace();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as for the connections page, but for page 0 and its list container type.
     */
    protected AttendeesListContainerView getAttendeesListView() {
        try {

            PageImpl item = (PageImpl) getItem(0);
            if (item == null || item.getView() == null) {
                return null;
            }

            return (AttendeesListContainerView) item.getView();

        } catch (IndexOutOfBoundsException iooex) {
            iooex.printStackTrace();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
        return null;
    }

    public AttendeesConnectionsAdapter getConnectionsAdapter() {
        return connectionsAdapter;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page 0 gets the ALL title and every other position gets CONNECTIONS.
        return position == 0 ?
                context.getResources().getString(R.string.ALL) :
                context.getResources().getString(R.string.CONNECTIONS);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * Sends the change to both lists, because the same attendee can appear on either tab. An
     * adapter whose page has not been built yet is skipped.
     */
    public void updateAttendee(Attendee attendee) {
        if (attendee == null) {
            return;
        }

        if (attendeesAdapter != null) {
            attendeesAdapter.updateUser(attendee);
        }

        if (connectionsAdapter != null) {
            connectionsAdapter.updateUser(attendee);
        }
    }

    /**
     * Each call replaces that page's adapter, so a page the pager rebuilds starts with a fresh
     * adapter and the getters return the newest one. Positions other than 0 and 1 return the view
     * with no adapter attached.
     */
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final View view = super.instantiateItem(container, position);
        try {
            if (position == 0) {
                AttendeesListContainerView listView = (AttendeesListContainerView) view;
                attendeesAdapter = new AttendeesAdapterWithSuggestedConnections(
                        context, attendeeClickListener, "attendee_list");
                listView.setAdapter(attendeesAdapter);
            } else if (position == 1) {
                AttendeesConnectionListContainerView listView =
                        (AttendeesConnectionListContainerView) view;
                connectionsAdapter = new AttendeesConnectionsAdapter(context, connectionClickListener);
                listView.setAdapter(connectionsAdapter);
            }
        } catch (ClassCastException cce) {
            // This is to prevent a crash in the event we somehow encounter the wrong
            // view type associated with the tab.
            cce.printStackTrace();
        }
        return view;
    }

    /**
     * Called after a row click has already been passed to the profile callback.
     */
    public interface ItemSelectedListener {
        void onItemSelected();
    }
}
