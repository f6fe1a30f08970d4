/*
 * Flattens an ordered set of sections into one ListView: each section takes a header row with its
 * title, followed by one row per item from its ContentData. titles and sections are parallel lists
 * that addSection and clear keep in step. locate maps a flat position back to a section and an
 * index in it, and the adapter and the click listener both rely on it. Header rows are disabled,
 * so only item rows reach their section's onItemClick.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A list of titled sections of choices; a click hands the chosen item to its section. */
public class MultipleChoiceView {

    public interface Item {
        String getTitle();
        String getSubtitle();
        boolean hasSubtitle();
    }

    /**
     * The view keeps no copy of the items; every count, row and click asks the section again.
     */
    public interface ContentData<T extends Item> {
        int getCount();
        T getItem(int position);
        void onItemClick(T item);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final List<String> titles = new ArrayList<>();
    private final List<ContentData<?>> sections = new ArrayList<>();
    private final SectionAdapter adapter = new SectionAdapter();

    public MultipleChoiceView(Context context) {
        this.context = context;
    }

    /**
     * Sections show in the order they are added; the adapter is notified so an attached list
     * redraws.
     */
    public void addSection(String title, ContentData<?> data) {
        titles.add(title);
        sections.add(data);
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        titles.clear();
        sections.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces any adapter and item click listener the list already has.
     */
    public void attach(ListView listView) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int[] at = locate(position);
                // at[1] is -1 for a header row; headers are disabled, and this check also keeps a
                // header from reaching getItem(-1).
                if (at[1] >= 0) {
                    click(sections.get(at[0]), at[1]);
                }
            }
        });
    }

    /**
     * Captures the section's wildcard type so the item from getItem can be passed back to the same
     * section's onItemClick.
     */
    private static <T extends Item> void click(ContentData<T> data, int position) {
        data.onItemClick(data.getItem(position));
    }

    /**
     * Returns {section, index in section}, with index -1 for the section's header; each section
     * spans count + 1 rows. Example with sections of 2 and 3 items: position 3 gives 3 - 3 = 0 in
     * the second section, so {1, -1}; position 4 gives {1, 0}. A position past all rows throws
     * IndexOutOfBoundsException.
     */
    private int[] locate(int position) {
        for (int s = 0; s < sections.size(); s++) {
            int rows = sections.get(s).getCount() + 1;
            if (position < rows) {
                return new int[]{s, position - 1};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException();
    }

    private class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Sum of count + 1 per section, e.g. sections of 2 and 3 items give 7 rows; recomputed
            // on every call.
            int count = 0;
            for (ContentData<?> data : sections) {
                count += data.getCount() + 1;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            int[] at = locate(position);
            return at[1] < 0 ? titles.get(at[0]) : sections.get(at[0]).getItem(at[1]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are not enabled, so the list does not treat them as clickable.
            return getItemViewType(position) == TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] at = locate(position);
            if (at[1] < 0) {
                // A recycled view is reused as a header only if it is a TextView;
                // simple_list_item_1 inflates to a TextView, so the cast holds.
                TextView header = convertView instanceof TextView ? (TextView) convertView
                        : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setText(titles.get(at[0]));
                return header;
            }
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            Item item = sections.get(at[0]).getItem(at[1]);
            ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
            TextView subtitle = (TextView) row.findViewById(android.R.id.text2);
            // Visibility is set on every bind, so a recycled row does not keep a subtitle from an
            // earlier item visible.
            subtitle.setVisibility(item.hasSubtitle() ? View.VISIBLE : View.GONE);
            subtitle.setText(item.getSubtitle());
            return row;
        }
    }
}
