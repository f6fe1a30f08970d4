/*
 * Fetches and parses an RSS feed in the background and posts the outcome as an RssLoaded event.
 * doInBackground builds the URL, gets a pull parser for it from RssUtil and parses the entries.
 * Each failure is mapped to an error code with null entries. onPostExecute posts the event unless
 * the task was cancelled.
 */
package com.sydato.android.network;

import android.os.AsyncTask;

import com.sydato.android.messaging.event.RssLoaded;
import com.sydato.android.model.RssItem;
import com.sydato.android.parsing.RssUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssRequest extends AsyncTask<Void, Void, RssLoaded> {

    private final String url;

    public RssRequest(String url) {
        this.url = url;
    }

    @Override
    protected RssLoaded doInBackground(Void... arg0) {

        URL feedUrl;
        ArrayList<RssItem> parsedEntries = null;

        try {
            feedUrl = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed address fails before any network access.
            return new RssLoaded(null, RssLoaded.ERROR_CODE.INVALID_URL);
        }

        try {
            XmlPullParser xmlPullParser = RssUtil.getXmlPullParserFromUrl(feedUrl);
            parsedEntries = RssUtil.parseFeed(xmlPullParser);
        } catch (IOException e) {
            return new RssLoaded(null, RssLoaded.ERROR_CODE.NO_CONNECTION);
        } catch (XmlPullParserException e) {
            // XML parse failures are reported with the same code as a malformed address.
            return new RssLoaded(null, RssLoaded.ERROR_CODE.INVALID_URL);
        }

        return new RssLoaded(parsedEntries, RssLoaded.ERROR_CODE.SUCCESS);
    }

    @Override
    protected void onPostExecute(RssLoaded result) {
        // A cancelled task posts nothing, so subscribers receive no event at all.
        if (isCancelled()) {
            return;
        }
        if (result != null) {
            result.post();
        }
    }
}
