/*
 * ArrayAdapter over RssItem using the platform two-line row. super.getView inflates or reuses the
 * row and fills text1, then both lines are overwritten with the item's title and date.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydato.android.model.RssItem;

/** Feed entries, each as its title over its publication date. */
public class RssAdapter extends ArrayAdapter<RssItem> {

    public RssAdapter(Context context) {
        // text1 is the field that ArrayAdapter itself writes each item into.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        RssItem item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
        TextView date = (TextView) row.findViewById(android.R.id.text2);
        // A parsed date is formatted for the device locale with both date and time; without one,
        // the feed's raw pubDate string is shown as given.
        if (item.getDate() != null) {
            date.setText(DateUtils.formatDateTime(getContext(), item.getDate().getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        } else {
            date.setText(item.getPubDate());
        }
        return row;
    }
}
