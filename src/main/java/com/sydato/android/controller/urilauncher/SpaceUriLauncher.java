/*
 * Opens a space URI either by switching to another space or by opening home in the current one, at
 * a given page when the URI names one. Validation parses the URI only to check it, and launching
 * parses it again.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

public class SpaceUriLauncher extends UriLauncher<SpaceUri> {

    private final SpaceUriParser parser;

    protected SpaceUriLauncher(Context context, String uri) {
        super(uri);
        this.parser = new SpaceUriParser(context);
    }

    @Override
    protected void validateInternal(String uri, Context context) {
        // The parse result is discarded; any ParseException becomes a ValidationException that
        // names the URI.
        assertValidSpaceUri(uri, context);
    }

    @Override
    protected Intent getLaunchIntent(SpaceUri launchObject, Context context) {
        String currentSpaceUid = SpacesManager.get().getCurrentSpace().getUid();
        String spaceUid = launchObject.getSpaceUid();
        // A URI with no space uid, or with the current space's uid, stays in the current space.
        boolean isOtherSpace = launchObject.hasSpaceUid() && !spaceUid.equals(currentSpaceUid);
        // The conditional leaves the home page value as it is, whether null or not.
        String pageUid = launchObject.getHomePage() != null ? launchObject.getHomePage() : null;
        if (isOtherSpace) {
            if (pageUid == null) {
                return SwitchSpaceActivity.makeIntent(context, spaceUid);
            } else {
                return SwitchSpaceActivity.makeIntent(context, spaceUid, pageUid);
            }
        } else {
            if (pageUid == null) {
                // Home intents use the current space uid, not the one from the URI.
                return HomeActivity.makeIntent(context, currentSpaceUid);
            } else {
                return HomeActivity.makeIntent(context, currentSpaceUid, pageUid);
            }
        }
    }

    @Override
    protected SpaceUri parseLaunchObject(String uri, Context context) {
        return this.parser.parse(uri);
    }

    private void assertValidSpaceUri(String uri, Context context) {
        try {
            parser.parse(uri);
        } catch (GBUriParser.ParseException e) {
            throw new ValidationException(uri + " is not a valid space URI!");
        }
    }
}
