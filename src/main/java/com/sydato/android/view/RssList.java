/*
 * Wraps an existing ListView. The constructor builds an RssAdapter from the list's context,
 * installs it and registers this object as the item click listener. Callers fill or empty the list
 * through addRssItems() and clearRssItems(), and a tap on a row posts an RssClicked event carrying
 * that row's item.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydato.android.messaging.event.RssClicked;
import com.sydato.android.model.RssItem;
import com.sydato.android.view.adapter.RssAdapter;

import java.util.List;

public class RssList implements AdapterView.OnItemClickListener {

    private final Context context;
    private final ListView list;
    private final RssAdapter adapter;

    public RssList(ListView list) {

        this.context = list.getContext();
        this.adapter = new RssAdapter(context);

        this.list = list;
        this.list.setOnItemClickListener(this);
        this.list.setAdapter(adapter);
    }

    public void addRssItems(List<RssItem> rssItems) {
        for (RssItem rssItem : rssItems) {
            adapter.add(rssItem);
        }
    }

    public void clearRssItems() {
        adapter.clear();
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes straight into the adapter.
        RssItem rssItem = adapter.getItem(position);
        new RssClicked(rssItem).post();
    }
}
