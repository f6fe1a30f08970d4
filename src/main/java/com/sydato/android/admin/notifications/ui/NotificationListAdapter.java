/*
 * Loads a guide's notifications page by page from the notification API and sorts them into a
 * scheduled section and a sent section. refresh() cancels any running load and starts again from
 * the first page; each response adds its results and queues the next page link until none is left.
 * An optional RefreshListener is told when loading starts and when each response or uncancelled
 * failure arrives.
 */
package com.sydato.android.admin.notifications.ui;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.admin.notifications.util.NotificationApi;
import com.sydato.bindableadapter.BindableHeaderAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListAdapter extends BindableHeaderAdapter<Notification, NotificationListItemView> implements Callback<PaginatedResponse<Notification>> {

    private final Context context;
    private final NotificationApi api;
    private final long guideId;
    private final RefreshListener listener;
    /**
     * The page request currently running. It is replaced by every next-page request, so refresh()
     * always cancels the latest one.
     */
    private Call<PaginatedResponse<Notification>> callInProgress;

    public NotificationListAdapter(Context context, long guideId, RefreshListener listener) {
        super(R.layout.view_admin_notification_list_item, R.layout.view_component_row_header_refresh);
        this.context = context;
        this.guideId = guideId;
        this.listener = listener;

        api = RetrofitProvider.newBuilderApi(NotificationApi.class);

        // The first load starts inside the constructor, so the listener hears onRefresh(true)
        // before the constructor returns.
        refresh();
    }

    public void refresh() {
        // A running load is cancelled, so its pages do not mix with the new one's.
        if (callInProgress != null) {
            callInProgress.cancel();
        }
        callInProgress = api.getNotifications(guideId);
        callInProgress.enqueue(this);
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Notification>> call, Response<PaginatedResponse<Notification>> response) {
        if (listener != null) {
            // Called on every page, so the refresh indicator goes off after the first page while
            // later pages are still loading.
            listener.onRefresh(false);
        }

        if (response.body() != null) {
            // Only the first page has no previous link; it resets the list and adds the headers,
            // scheduled first and sent second.
            if (TextUtils.isEmpty(response.body().getPrevious())) {
                clear();
                addSectionHeader(context.getResources().getString(R.string.SCHEDULED));
                addSectionHeader(context.getResources().getString(R.string.SENT));
            }

            for (Notification notification : response.body().getResults()) {
                // Sent items go to section 1 and the rest to section 0, in the order the headers
                // were added above.
                addItem(notification.isSent() ? 1 : 0, notification);
            }

            // Following the next link chains the requests, so pages arrive strictly one after
            // another.
            if (response.body().getNext() != null) {
                callInProgress = api.getNotifications(response.body().getNext());
                callInProgress.enqueue(this);
            }
        }
    }

    @Override
    public void onFailure(Call<PaginatedResponse<Notification>> call, Throwable t) {
        // A cancelled call was replaced by refresh(), which already reported refreshing, so
        // turning the indicator off here would hide the newer load.
        if (listener != null && !call.isCanceled()) {
            listener.onRefresh(false);
        }

        t.printStackTrace();
    }

    public interface RefreshListener {
        void onRefresh(boolean refreshing);
    }
}
