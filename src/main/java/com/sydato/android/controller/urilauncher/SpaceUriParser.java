/*
 * Maps the path segments of a "space" link to a SpaceUri. No segments gives neither uid nor page,
 * and one segment gives the uid. A uid followed by "home" gives the uid plus the page parameter.
 * Anything else, including another host, throws a ParseException.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Reads links to a space's home: "gb://space", "gb://space/abc", "gb://space/abc/home/?page=search".
 * Links further into the space (such as "gb://space/abc/guide/12") are not space links.
 */
public class SpaceUriParser extends GBUriParser<SpaceUri> {

    private static final String HOST_SPACE = "space";
    private static final String SEGMENT_HOME = "home";
    private static final String PARAM_PAGE = "page";

    public SpaceUriParser(Context context) {
        super(context);
    }

    @Override
    protected SpaceUri parseUri(Uri uri, String host, List<String> segments, String uriString) {
        if (!HOST_SPACE.equals(host)) {
            throw new ParseException("Not a space uri: " + uriString);
        }
        if (segments.isEmpty()) {
            return new SpaceUri(null, null);
        }
        String spaceUid = segments.get(0);
        if (segments.size() == 1) {
            return new SpaceUri(spaceUid, null);
        }
        if (segments.size() == 2 && SEGMENT_HOME.equals(segments.get(1))) {
            String page = uri.getQueryParameter(PARAM_PAGE);
            return new SpaceUri(spaceUid, TextUtils.isEmpty(page) ? null : page);
        }
        throw new ParseException("Not a space uri: " + uriString);
    }
}
