/*
 * Builds the main attendee list for a RecyclerView. The order is an optional alert banner (view
 * type 0) at the top, then incoming connection requests, then the attendee rows. setAllItems
 * rebuilds the shared dataset and hands a copy of it to setItems. refreshAttendeeAlertBanner adds
 * or removes the banner in place, depending on AttendeeAlertBannerView.shouldShowAlertBanner. The
 * constructors choose whether incoming requests and the banner appear at all.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;

import com.sydato.attendees.event.RecyclerViewItemAdded;
import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AttendeesAdapter extends AttendeesWithIncomingRequestsAdapter {

    private boolean bannerIsVisible = false;
    protected boolean showIncomingRequests;
    protected boolean showAttendeeAlertBanner;
    private boolean isBannerVisible = false;
    /**
     * Holds the banner item kept from the previous dataset, so that a rebuild can put it back in
     * front.
     */
    protected AttendeeAdapterItem firstItem ;
    /**
     * Index where the banner sits. It is always 0 here, which is the position the banner checks
     * and the view type 0 tests depend on.
     */
    private int alertBannerLocation = 0;

    /**
     * The short form turns on connect actions, incoming requests and the alert banner.
     */
    public AttendeesAdapter(Context context,
                            View.OnClickListener connectClickListener,
                            String listViewId) {
        super(context, connectClickListener, true, listViewId);
        showIncomingRequests = true;
        showAttendeeAlertBanner = true;
    }

    public AttendeesAdapter(Context context,
                            View.OnClickListener connectClickListener,
                            boolean enableConnect,
                            boolean showIncomingRequests,
                            String listViewId) {
        super(context, connectClickListener, enableConnect, listViewId);
        this.showIncomingRequests = showIncomingRequests;
        showAttendeeAlertBanner = true;
    }

    public AttendeesAdapter(Context context,
                            View.OnClickListener connectClickListener,
                            boolean enableConnect,
                            boolean showIncomingRequests,
                            boolean showAttendeeAlertBanner,
                            String listViewId) {
        super(context, connectClickListener, enableConnect, listViewId);
        this.showIncomingRequests = showIncomingRequests;
        this.showAttendeeAlertBanner = showAttendeeAlertBanner;
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        // The row type for attendee entries in this list; subclasses return their own value.
        return 7;
    }

    @Override
    protected boolean shouldShowEmptyView() {
        // view type 0 is the alert banner
        return items == null
                || items.isEmpty()
                || (items.size() == 1
                && items.get(0) != null
                && items.get(0).getViewType() == 0);
    }

    @Override
    protected boolean shouldShowRowKeyline(int position) {
        int currentViewType = getItemViewType(position);
        // A type 3 row loses its keyline when a type 4 or type 5 row follows it; every other case
        // is left to the superclass.
        if (currentViewType == 3) {
            int viewTypeOfNextItem = getItemViewType(position + 1);
            if (viewTypeOfNextItem == 5
                    || viewTypeOfNextItem == 4) {
                return false;
            }
        }
        return super.shouldShowRowKeyline(position);
    }

    public void setAllItems(final List<Attendee> attendees,
                            final List<Connection> connections,
                            final List<Invitation> requests) {
        // The dataset is filled first, then a new list built from it is passed to setItems, and
        // only then are finishing steps run.
        setItemsToDataset(attendees, connections, requests);
        setItems(new ArrayList<AttendeeAdapterItem>(dataset));
        onFinishedSettingAllItems();
    }

    protected void setItemsToDataset(List<Attendee> attendees,
                                     List<Connection> connections,
                                     List<Invitation> requests) {
        // A banner left over from the last load is carried over, so the refresh below sees it at
        // index 0. The refresh then keeps it or removes it, and never adds a second one.
        if (!dataset.isEmpty() && dataset.get(0).getViewType() == 0) {
            //add the existing banner item to the new list
            firstItem = dataset.get(0);
            dataset.clear();
            dataset.add(firstItem);
        } else {
            dataset.clear();
        }
        // The banner step runs before requests and attendees are appended, so index 0 is still
        // free or already holds the banner.
        refreshAttendeeAlertBanner();

        addIncomingRequests(requests, showIncomingRequests, true);

        addAttendees(attendees);

    }

    public Boolean isBannerVisible(){
        return isBannerVisible;
    }

    /**
     * Does nothing when the banner is turned off. Otherwise it brings index 0 in line with
     * shouldShowAlertBanner and updates isBannerVisible only when it actually adds or removes the
     * banner.
     */
    public void refreshAttendeeAlertBanner() {
        if (showAttendeeAlertBanner == false) {
            return;
        } else {
            if (AttendeeAlertBannerView.shouldShowAlertBanner(context)) {
                // The banner is added when the list is empty or when index 0 holds something else.
                if (dataset.isEmpty() ||
                        (dataset.get(alertBannerLocation) != null &&
                                dataset.get(alertBannerLocation).getViewType() != 0)) {
                    isBannerVisible = true;
                    addItem(null, 0, alertBannerLocation);
                    // AttendeesListContainerView listens for this event and snaps its list to the
                    // top, so the new banner is visible.
                    EventBus.getDefault().post(new RecyclerViewItemAdded(alertBannerLocation));
                }
            } else {
                // The banner is removed only if index 0 really holds a type 0 item.
                if (!dataset.isEmpty() &&
                        dataset.get(alertBannerLocation) != null &&
                        dataset.get(alertBannerLocation).getViewType() == 0) {
                    removeItem(alertBannerLocation);
                    isBannerVisible = false;
                }
            }
        }
    }
}
