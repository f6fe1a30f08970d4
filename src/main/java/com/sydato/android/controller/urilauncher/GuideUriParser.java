package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * Reads links into a guide: "gb://guide/12", "gb://guide/12/poi/?id=3",
 * "gb://space/abc/guide/12/schedule/".
 */
public class GuideUriParser extends GBUriParser<GuideUri> {

    private static final String HOST_GUIDE = "guide";
    private static final String HOST_SPACE = "space";

    public GuideUriParser(Context context) {
        super(context);
    }

    @Override
    protected GuideUri parseUri(Uri uri, String host, List<String> segments, String uriString) {
        String spaceUid = null;
        int guideIndex;
        if (HOST_GUIDE.equals(host)) {
            guideIndex = 0;
        } else if (HOST_SPACE.equals(host) && segments.size() >= 3 && HOST_GUIDE.equals(segments.get(1))) {
            spaceUid = segments.get(0);
            guideIndex = 2;
        } else {
            throw new ParseException("Not a guide uri: " + uriString);
        }

        if (segments.size() <= guideIndex) {
            throw new ParseException("No guide id in " + uriString);
        }
        int guideId = parseId(segments.get(guideIndex), uriString);
        String module = segments.size() > guideIndex + 1 ? segments.get(guideIndex + 1) : null;
        return new GuideUri(guideId, spaceUid, module, uriString);
    }

    /**
     * The module a guide link opens, e.g. "poi" for "gb://guide/12/poi/?id=3". Null for a link
     * to the guide itself and for anything that is not a guide link (web addresses, empty urls).
     */
    public String getModuleFromUrl(String url) {
        try {
            return parse(url).module;
        } catch (ParseException e) {
            return null;
        }
    }
}
