package com.sydato.android.view;

import android.view.View;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.model.RssItem;

import java.util.List;

/**
 * Wraps the RSS feed layout: the item list (see RssList) and the loading indicator over it.
 */
public class RssFragmentView {

    private final RssList rssList;
    private final View loading;

    public RssFragmentView(View view) {
        rssList = new RssList((ListView) view.findViewById(R.id.rss_list));
        loading = view.findViewById(R.id.rss_loading);
    }

    public boolean isEmpty() {
        return rssList.isEmpty();
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void clearFeeds() {
        rssList.clearRssItems();
    }

    /** Appends the loaded items and hides the loading indicator. */
    public void addRssItems(List<RssItem> rssItems) {
        showLoading(false);
        if (rssItems != null) {
            rssList.addRssItems(rssItems);
        }
    }
}
