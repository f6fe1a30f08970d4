/*
 * Shows a guide's RSS feed. onCreateView wraps the layout in RssFragmentView, registers with
 * EventBus, resolves the feed URL from the arguments, and starts a load through showFeed when the
 * view is empty and no request is pending. RssLoaded events on the main thread either fill the
 * list or show a toast, and they clear the pending request. RssClicked events open RssInfoActivity
 * with the item's fields. onDestroyView unregisters and cancels any pending request.
 */
package com.sydato.android.app.fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.RssInfoActivity;
import com.sydato.android.messaging.event.RssClicked;
import com.sydato.android.messaging.event.RssLoaded;
import com.sydato.android.model.RssItem;
import com.sydato.android.network.RssRequest;
import com.sydato.android.view.RssFragmentView;
import com.sydato.module_common.fragment.GuideFragment;

import org.greenrobot.eventbus.ThreadMode;

public class RssFragment extends GuideFragment {

    private RssFragmentView view;
    private String dataUrl;

    /**
     * A null value means no load is in flight. showFeed sets it; an RssLoaded event and
     * onDestroyView clear it.
     */
    private RssRequest rssRequestTask = null;

    private void cancelLoading() {
        if (rssRequestTask != null) {
            // Stops a running request before it is replaced, or when the view goes away.
            rssRequestTask.cancel(true);
        }
    }

    private Intent createIntentOnClickItem(RssItem rssItem) {
        Intent intent = new Intent(getActivity(), RssInfoActivity.class);

        intent.putExtra("description", rssItem.getDescription());
        intent.putExtra("link", rssItem.getLink());
        intent.putExtra("title", rssItem.getTitle());
        // The receiving screen gets only one of the two date keys: getDate under "pubDate" when it
        // is non-null, otherwise getPubDate under "date".
        if (rssItem.getDate() != null) {
            intent.putExtra("pubDate", rssItem.getDate());
        } else {
            intent.putExtra("date", rssItem.getPubDate());
        }
        intent.putExtra("encoding", rssItem.getEncoding());
        // The guide's product identifier and ID come from GuideFragment's getGuide.
        intent.putExtra("prodIdent", getGuide().getProductIdentifier());
        intent.putExtra("guideId", getGuide().getGuideId());
        intent.putExtra("actionbarTitle", rssItem.getTitle());

        return intent;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rss, container, false);
        this.view = new RssFragmentView(view);
        // Pairs with the unregister call in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);

        // Fall back to the "dataSource" argument when no "dataUrl" is given
        dataUrl = getArguments().getString("dataUrl");
        if (dataUrl == null) {
            dataUrl = getArguments().getString("dataSource");
        }

        // Skips the load when the view already holds items or a request is still pending.
        if (this.view.isEmpty() && rssRequestTask == null) {
            showFeed();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        cancelLoading();
        // Cleared so that a recreated view passes the guard in onCreateView and loads again.
        rssRequestTask = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RssClicked event) {
        startActivity(createIntentOnClickItem(event.rssItem));
    }

    public void showFeed() {
        cancelLoading();
        // The loading state is shown and old items are cleared before the new request, so stale
        // rows never mix with new ones.
        view.showLoading(true);
        view.clearFeeds();
        rssRequestTask = new RssRequest(dataUrl);
        rssRequestTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RssLoaded event) {
        // Error codes other than the three checked here are ignored, apart from clearing the
        // pending request.
        if (event.getErrCode() == RssLoaded.ERROR_CODE.SUCCESS) {
            view.addRssItems(event.getRssItems());
        } else if (event.getErrCode() == RssLoaded.ERROR_CODE.INVALID_URL) {
            Toast.makeText(getActivity(), getString(R.string.RSS_INVALID_URL), Toast.LENGTH_SHORT).show();
        } else if (event.getErrCode() == RssLoaded.ERROR_CODE.NO_CONNECTION) {
            Toast.makeText(getActivity(), getString(R.string.NO_DATA_CONNECTION), Toast.LENGTH_SHORT).show();
        }

        rssRequestTask = null;
    }
}
