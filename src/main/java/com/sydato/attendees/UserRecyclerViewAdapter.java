/*
 * Keeps the full user list in dataset and the shown rows in items. setAllItems wraps each user in
 * an AttendeeAdapterItem of the subclass's row type. search rebuilds items from dataset through
 * the overridable querySearchResult, which collects hits in datasetSearchFiltered. After either
 * call, an empty items list gets one placeholder row of VIEW_TYPE_EMPTY. Header ids from
 * getHeaderId drive both HeaderDecoration, which reserves space and draws a letter above the first
 * row of each group, and the keyline between rows of one group.
 */
package com.sydato.attendees;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searchable list of users: dataset holds every row, items the rows shown, with optional alphabet headers.
 */
public abstract class UserRecyclerViewAdapter<T extends User> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type of the single placeholder row; onCreateViewHolder inflates the subclass's empty
     * layout for it.
     */
    protected static final int VIEW_TYPE_EMPTY = 16;

    protected final Context context;
    protected List<AttendeeAdapterItem> dataset = new ArrayList<>();
    /**
     * Scratch list, cleared and refilled by each filtered search; querySearchResult
     * implementations append to it.
     */
    protected List<AttendeeAdapterItem> datasetSearchFiltered = new ArrayList<>();
    protected List<AttendeeAdapterItem> items = new ArrayList<>();
    /**
     * Any row action, success or failure, rebinds every row so that changes made inside a row view
     * show up.
     */
    protected final AttendeeItemView.ItemActionListener itemActionListener = new AttendeeItemView.ItemActionListener() {
        @Override
        public void onSuccess() {
            notifyDataSetChanged();
        }

        @Override
        public void onError() {
            notifyDataSetChanged();
        }
    };

    /**
     * Handed to every user row; when null, ViewHolderUser leaves a recycled row's earlier listener
     * in place.
     */
    private final View.OnClickListener onClickListener;
    private final boolean showAlphabetHeaders;
    private final String connectionMethod;
    /**
     * Null until setBlocklistInfo is called; passed to every row on bind.
     */
    private BlocklistInfo blocklistInfo;

    public UserRecyclerViewAdapter(Context context, View.OnClickListener onClickListener,
                                   boolean showAlphabetHeaders, String connectionMethod) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.showAlphabetHeaders = showAlphabetHeaders;
        this.connectionMethod = connectionMethod;
    }

    /**
     * Example: ids [3, 8] and wanted {5, 8} gives true at 8. A null argument or an empty wanted
     * array gives false.
     */
    public static boolean containsOneOfInner(List<Integer> ids, int[] wanted) {
        if (ids == null || wanted == null) {
            return false;
        }
        for (int id : wanted) {
            if (ids.contains(id)) {
                return true;
            }
        }
        return false;
    }

    @LayoutRes
    protected abstract int getEmptyViewLayoutResource();

    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        return new ViewHolderUser(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_attendee_item, parent, false));
    }

    /**
     * Row type 7 here, overridden by subclasses; onCreateViewHolder treats any type other than 0
     * and VIEW_TYPE_EMPTY as a user row.
     */
    protected int getAttendeeAdapterItemViewType() {
        return 7;
    }

    public String getConnectionMethod() {
        return connectionMethod;
    }

    /**
     * Checks dataset, so a search with no hits still reports not empty, and the placeholder row
     * never counts.
     */
    public boolean isEmpty() {
        return dataset.isEmpty();
    }

    /**
     * The shown rows, placeholder included, not the full dataset.
     */
    public List<AttendeeAdapterItem> getAllItems() {
        return items;
    }

    public void setItems(List<AttendeeAdapterItem> newItems) {
        // Null becomes an empty list so getItemCount and the lookups never see null.
        items = newItems != null ? newItems : new ArrayList<AttendeeAdapterItem>();
        notifyDataSetChanged();
    }

    public void setAllItems(List<T> users) {
        dataset.clear();
        if (users != null) {
            for (T user : users) {
                dataset.add(new AttendeeAdapterItem<>(user, getAttendeeAdapterItemViewType()));
            }
        }
        // A copy, so showEmptyState and addItems change only items and leave dataset alone.
        setItems(new ArrayList<>(dataset));
        onFinishedSettingAllItems();
    }

    protected void onFinishedSettingAllItems() {
        if (shouldShowEmptyView()) {
            showEmptyState();
        }
    }

    protected boolean shouldShowEmptyView() {
        return items == null || items.isEmpty();
    }

    protected void showEmptyState() {
        // The placeholder holds a null user, so getItem returns null for it and getHeaderId gives
        // -1.
        items.add(new AttendeeAdapterItem<>(null, VIEW_TYPE_EMPTY));
        notifyItemInserted(items.size() - 1);
    }

    public void setBlocklistInfo(BlocklistInfo blocklistInfo) {
        this.blocklistInfo = blocklistInfo;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        // Out-of-range positions, null entries and the placeholder all give null instead of
        // throwing.
        if (position < 0 || position >= items.size() || items.get(position) == null) {
            return null;
        }
        Object object = items.get(position).getObject();
        return object instanceof User ? (T) object : null;
    }

    public void addItem(T user, int viewType, int position) {
        AttendeeAdapterItem<T> item = new AttendeeAdapterItem<>(user, viewType);
        // The position is clamped to each list's size on its own. Example: position 10 with 4 rows
        // appends at index 4.
        dataset.add(Math.min(position, dataset.size()), item);
        if (items != dataset) {
            items.add(Math.min(position, items.size()), item);
        }
        notifyItemInserted(position);
    }

    public void addItems(List<AttendeeAdapterItem> newItems, int position) {
        // Only items changes, so rows added here are gone after the next setAllItems or search.
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The removed entry is also dropped from dataset, so a later search does not bring it
        // back.
        AttendeeAdapterItem removed = items.remove(position);
        dataset.remove(removed);
        notifyItemRemoved(position);
    }

    public void removeItemsInRange(int start, int count) {
        // Removes at the same index each time, because each removal shifts the next row into
        // start; it stops early if the list runs out.
        for (int i = 0; i < count && start < items.size(); i++) {
            items.remove(start);
        }
        notifyItemRangeRemoved(start, count);
    }

    public void updateUser(T user) {
        if (user == null) {
            return;
        }
        replaceUser(dataset, user);
        for (int i = 0; i < items.size(); i++) {
            if (matches(items.get(i), user)) {
                // Keeps the row's view type and swaps in the new user; every row with the same
                // legacy id is replaced and rebound.
                items.set(i, new AttendeeAdapterItem<>(user, items.get(i).getViewType()));
                notifyItemChanged(i);
            }
        }
    }

    private void replaceUser(List<AttendeeAdapterItem> list, T user) {
        for (int i = 0; i < list.size(); i++) {
            if (matches(list.get(i), user)) {
                list.set(i, new AttendeeAdapterItem<>(user, list.get(i).getViewType()));
            }
        }
    }

    /**
     * Rows are matched by legacy user id; a user whose legacy id is null matches no row, so
     * updateUser changes nothing.
     */
    private static boolean matches(AttendeeAdapterItem item, User user) {
        return item != null && item.getObject() instanceof User
                && user.getLegacyUserId() != null
                && user.getLegacyUserId().equals(((User) item.getObject()).getLegacyUserId());
    }

    public void search(String query, int[] interestIds) {
        boolean noQuery = query == null || query.trim().isEmpty();
        // No text and no interests restores every row; interests alone still run the filter, with
        // a null query.
        if (noQuery && (interestIds == null || interestIds.length == 0)) {
            setItems(new ArrayList<>(dataset));
            onFinishedSettingAllItems();
            return;
        }
        datasetSearchFiltered.clear();
        for (AttendeeAdapterItem item : dataset) {
            if (item != null && item.getObject() instanceof User) {
                // A blank query reaches subclasses as null and any other query arrives trimmed.
                querySearchResult(noQuery ? null : query.trim(), interestIds, (User) item.getObject());
            }
        }
        setItems(new ArrayList<>(datasetSearchFiltered));
        onFinishedSettingAllItems();
    }

    protected void querySearchResult(String query, int[] filterInterestIds, User user) {
        // The base version matches by name only and ignores the interest ids, so a null query adds
        // nothing.
        if (query != null && queryMatchFound(user.getName(context), query)) {
            datasetSearchFiltered.add(new AttendeeAdapterItem<>(user, getAttendeeAdapterItemViewType()));
        }
    }

    protected boolean queryMatchFound(String field, String query) {
        // Case-insensitive substring test in the device locale. Example: the name Anna Berg
        // matches the query ber.
        return field != null && query != null
                && field.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }

    protected boolean shouldShowRowKeyline(int position) {
        // True when the next row has the same header id, so the last row of each letter group and
        // of the list gets no keyline.
        return position + 1 < getItemCount() && getHeaderId(position) == getHeaderId(position + 1);
    }

    public long getHeaderId(int position) {
        User user = getItem(position);
        // -1 means no header; it is returned when headers are off and for placeholder rows.
        if (!showAlphabetHeaders || user == null) {
            return -1;
        }
        String name = user.getName(context);
        if (name == null || name.trim().isEmpty()) {
            // Blank names and names starting with anything but a letter go under '#'. Example:
            // Émile gives É, while 42nd gives #.
            return '#';
        }
        char first = Character.toUpperCase(name.trim().charAt(0));
        return Character.isLetter(first) ? first : '#';
    }

    public RecyclerView.ItemDecoration getHeaderDecor() {
        return new HeaderDecoration();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= items.size() || items.get(position) == null) {
            return -1;
        }
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_EMPTY) {
            return new RecyclerView.ViewHolder(inflater.inflate(getEmptyViewLayoutResource(), parent, false)) { };
        }
        if (viewType == 0) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.view_attendee_alert_banner, parent, false)) { };
        }
        return getSearchResultViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderUser) {
            ((ViewHolderUser) holder).configure(itemActionListener, onClickListener, getItem(position),
                    shouldShowRowKeyline(position), false, blocklistInfo);
        }
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Header height in pixels; it also sets the text size and the drawing offsets below.
         */
        private final int height = context.getResources().getDimensionPixelSize(R.dimen.attendee_list_header_height);

        HeaderDecoration() {
            paint.setTextSize(height * 0.5f);
            paint.setColor(context.getResources().getColor(R.color.row_text_sub, null));
        }

        private boolean startsGroup(int position) {
            long id = getHeaderId(position);
            // A group starts at the first row or wherever the id differs from the row before; a
            // row with id -1 never starts one.
            return id >= 0 && (position == 0 || getHeaderId(position - 1) != id);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only a group's first row gets a top gap equal to the header height; a view with
            // NO_POSITION gets none.
            outRect.set(0, position != RecyclerView.NO_POSITION && startsGroup(position) ? height : 0, 0, 0);
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
                    String letter = String.valueOf((char) getHeaderId(position));
                    // Drawn inside the child's reserved top gap, indented by half the height, with
                    // its baseline 0.3 heights above the child's top.
                    canvas.drawText(letter, child.getLeft() + height * 0.5f, child.getTop() - height * 0.3f, paint);
                }
            }
        }
    }
}
