/*
 * Opens a feed over HTTP and walks it in one pull-parser pass, turning each RSS item or Atom entry
 * into an RssItem. parseFeed tracks the item being filled, and readField maps known child elements
 * onto it. readField uses readText, which consumes an element up to its end tag, so the main loop
 * resumes after that element. Date text is kept as sent and also parsed against RSS and ISO 8601
 * patterns.
 */
package com.sydato.android.parsing;

import android.util.Xml;

import com.sydato.android.model.RssItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Fetches RSS 2.0 / Atom feeds and reads their items. */
public class RssUtil {

    /**
     * Used for both connecting and reading, so a stalled server fails after 15 seconds instead of
     * blocking.
     */
    private static final int TIMEOUT_MS = 15000;

    /** Namespaces whose elements carry item fields: none (RSS 2.0), Atom, RSS content module, Dublin Core. */
    private static final Set<String> FIELD_NAMESPACES = new HashSet<>(Arrays.asList(
            "",
            "http://www.w3.org/2005/Atom",
            "http://purl.org/rss/1.0/modules/content/",
            "http://purl.org/dc/elements/1.1/"));

    /**
     * Tried in order by parseDate and the first that parses wins, so the RFC 822 forms with a day
     * name come before the ISO 8601 forms.
     */
    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "dd MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
    };

    private RssUtil() {
    }

    /** Opens the feed URL and returns a namespace-aware parser positioned at the document start. */
    public static XmlPullParser getXmlPullParserFromUrl(URL url) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        InputStream in = connection.getInputStream();

        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing yields local names and namespace URIs, which parseFeed checks
        // against FIELD_NAMESPACES; the null encoding below lets the parser detect it from the
        // document.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        return parser;
    }

    /** Reads every RSS {@code item} or Atom {@code entry} of the feed, in document order. */
    public static ArrayList<RssItem> parseFeed(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<RssItem> items = new ArrayList<>();
        RssItem current = null;
        String encoding = null;

        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            // The input encoding may be unknown before the first events, so it is asked for again
            // until known; each item records the encoding seen when its start tag arrives.
            if (encoding == null) {
                encoding = parser.getInputEncoding();
            }
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name) || "entry".equals(name)) {
                    current = new RssItem();
                    current.setEncoding(encoding);
                } else if (current != null && FIELD_NAMESPACES.contains(parser.getNamespace())) {
                    readField(parser, name, current);
                }
            } else if (type == XmlPullParser.END_TAG && current != null
                    && ("item".equals(parser.getName()) || "entry".equals(parser.getName()))) {
                items.add(current);
                current = null;
            }
        }
        return items;
    }

    private static void readField(XmlPullParser parser, String name, RssItem item)
            throws IOException, XmlPullParserException {
        switch (name) {
            case "title":
                item.setTitle(readText(parser));
                break;
            case "link":
                String href = parser.getAttributeValue(null, "href");
                if (href != null) {
                    String rel = parser.getAttributeValue(null, "rel");
                    // The first link is kept unless a later one has rel "alternate"; for example,
                    // self then alternate keeps the alternate href.
                    if (item.getLink() == null || "alternate".equals(rel)) {
                        item.setLink(href);
                    }
                } else {
                    item.setLink(readText(parser));
                }
                break;
            case "description":
            case "summary":
                if (item.getDescription() == null) {
                    item.setDescription(readText(parser));
                }
                break;
            // Non-empty full content replaces the description whichever comes first, because
            // description and summary only fill an empty one.
            case "encoded":
            case "content":
                String content = readText(parser);
                if (!content.isEmpty()) {
                    item.setDescription(content);
                }
                break;
            case "pubDate":
            case "published":
            case "updated":
            case "date":
                // Only the first date element counts; later ones are left unread, and parseFeed's
                // loop ignores their text.
                if (item.getPubDate() == null) {
                    String text = readText(parser);
                    item.setPubDate(text);
                    item.setDate(parseDate(text));
                }
                break;
            default:
                break;
        }
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        // Starts at 1 because the parser sits on the field's start tag; nested tags are counted,
        // so a title holding text "A " and a child holding "B" gives "A B".
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            if (type == XmlPullParser.TEXT || type == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            } else if (type == XmlPullParser.START_TAG) {
                depth++;
            } else if (type == XmlPullParser.END_TAG) {
                depth--;
            } else if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return text.toString().trim();
    }

    private static Date parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (String format : DATE_FORMATS) {
            try {
                // A new formatter for each attempt, in Locale.US so that English day and month
                // names parse whatever the device's locale.
                return new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }
}
