package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A RecyclerView adapter for items grouped in sections, each section shown under a header row.
 * Sections are identified by a number and shown in the order of their numbers; a section without
 * items shows no header either.
 * <p>
 * Item rows are inflated from the item layout, whose root view is {@link Bindable} to the items.
 * Header rows are inflated from the header layout; the header's title is bound to a root view
 * that is {@link Bindable} to strings, or set as the text of a root TextView.
 *
 * @param <T> the type of the items
 * @param <V> the item row view
 */
public class BindableHeaderAdapter<T, V extends View & Bindable<? super T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private static class Section<T> {
        @Nullable
        String title;
        final List<T> items = new ArrayList<>();
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @LayoutRes
    private final int itemLayoutRes;
    @LayoutRes
    private final int headerLayoutRes;
    private final TreeMap<Integer, Section<T>> sections = new TreeMap<>();
    private final List<BindableAdapter.EmptyStateListener> emptyStateListeners = new ArrayList<>();

    public BindableHeaderAdapter(@LayoutRes int itemLayoutRes, @LayoutRes int headerLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
        this.headerLayoutRes = headerLayoutRes;
    }

    /**
     * Told whether the adapter has no items (headers aside) each time its items change.
     */
    public void addEmptyStateListener(BindableAdapter.EmptyStateListener listener) {
        if (listener != null && !emptyStateListeners.contains(listener)) {
            emptyStateListeners.add(listener);
        }
    }

    public void removeEmptyStateListener(BindableAdapter.EmptyStateListener listener) {
        emptyStateListeners.remove(listener);
    }

    /**
     * Adds a section after the last one, titled with the header.
     */
    public void addSectionHeader(String header) {
        addSectionHeader(sections.isEmpty() ? 0 : sections.lastKey() + 1, header);
    }

    /**
     * Titles the section with the header, adding the section when it does not exist yet. Its
     * items are kept.
     */
    public void addSectionHeader(int section, String header) {
        section(section).title = header;
        notifyDataSetChanged();
    }

    /**
     * Appends the item to the section, adding the section when it does not exist yet.
     */
    public void addItem(int section, T item) {
        section(section).items.add(item);
        changed();
    }

    /**
     * Appends the items to the section, adding the section when it does not exist yet.
     */
    public void addItems(int section, Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        section(section).items.addAll(items);
        changed();
    }

    /**
     * Replaces the items of the section; the other sections keep theirs.
     */
    public void setItems(int section, @Nullable List<T> items) {
        Section<T> s = section(section);
        s.items.clear();
        if (items != null) {
            s.items.addAll(items);
        }
        changed();
    }

    /**
     * Removes every section with its header and items.
     */
    public void clear() {
        sections.clear();
        changed();
    }

    /**
     * Whether the row at the adapter position is a section header.
     */
    public boolean isSectionHeader(int position) {
        int current = 0;
        for (Section<T> section : sections.values()) {
            if (section.items.isEmpty()) {
                continue;
            }
            if (position == current) {
                return true;
            }
            current += 1 + section.items.size();
            if (position < current) {
                return false;
            }
        }
        return false;
    }

    /**
     * The adapter position of the section's header, or -1 when the section is not shown.
     */
    public int getHeaderPosition(int section) {
        int current = 0;
        for (Map.Entry<Integer, Section<T>> entry : sections.entrySet()) {
            if (entry.getValue().items.isEmpty()) {
                continue;
            }
            if (entry.getKey() == section) {
                return current;
            }
            current += 1 + entry.getValue().items.size();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section<T> section : sections.values()) {
            if (!section.items.isEmpty()) {
                count += 1 + section.items.size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(headerLayoutRes, parent, false));
        }
        return new BindableViewHolder<>((V) inflater.inflate(itemLayoutRes, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int current = 0;
        for (Section<T> section : sections.values()) {
            if (section.items.isEmpty()) {
                continue;
            }
            if (position == current) {
                bindHeader(holder.itemView, section.title);
                return;
            }
            int index = position - current - 1;
            if (index < section.items.size()) {
                ((BindableViewHolder<T, V>) holder).bind(section.items.get(index));
                return;
            }
            current += 1 + section.items.size();
        }
    }

    @SuppressWarnings("unchecked")
    private static void bindHeader(View view, @Nullable String title) {
        if (view instanceof Bindable) {
            ((Bindable<String>) view).bindObject(title);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }

    private Section<T> section(int id) {
        Section<T> section = sections.get(id);
        if (section == null) {
            section = new Section<>();
            sections.put(id, section);
        }
        return section;
    }

    private void changed() {
        notifyDataSetChanged();
        boolean isEmpty = true;
        for (Section<T> section : sections.values()) {
            if (!section.items.isEmpty()) {
                isEmpty = false;
                break;
            }
        }
        for (BindableAdapter.EmptyStateListener listener : new ArrayList<>(emptyStateListeners)) {
            listener.onEmptyStateChanged(isEmpty);
        }
    }
}
