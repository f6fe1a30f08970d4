package com.sydato.android.schedule.adhoc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.controller.urilauncher.GBUriParser;
import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.GuideUriParser;
import com.sydato.android.controller.urilauncher.InternalUriLauncher;
import com.sydato.module_common.GuideParams;

/**
 * Opens the new-meeting screen of a guide from "gb://guide/{guide id}/create-meeting/", with a
 * first guest when the link names one ("?guestId={user id}").
 */
public class CreateMeetingUriLauncher extends InternalUriLauncher<GuideUri> {

    private static final String MODULE = "create-meeting";
    private static final String PARAM_GUEST_ID = "guestId";

    private static final String CREATE_MEETING_ACTIVITY =
            "com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity";
    /** The extra of the new-meeting screen that names its first guest. */
    private static final String INITIAL_GUEST_KEY = "initialguestkey";

    public CreateMeetingUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        GuideUri uri;
        try {
            uri = new GuideUriParser(context).parse(uriString);
        } catch (GBUriParser.ParseException e) {
            throw new ValidationException(e);
        }
        if (!MODULE.equals(uri.module)) {
            throw new ValidationException("Not a create-meeting uri: " + uriString);
        }
    }

    @Override
    protected GuideUri parseLaunchObject(String uri, Context context) {
        return new GuideUriParser(context).parse(uri);
    }

    @Override
    protected Intent getBaseIntent(GuideUri uri, Context context) {
        Intent intent = new Intent().setClassName(context, CREATE_MEETING_ACTIVITY);
        new GuideParams(uri.spaceUid, uri.guideId).setAsExtras(intent);
        String guestId = Uri.parse(uri.guideUri).getQueryParameter(PARAM_GUEST_ID);
        if (guestId != null) {
            try {
                intent.putExtra(INITIAL_GUEST_KEY, Long.parseLong(guestId));
            } catch (NumberFormatException e) {
                // A guest id that is not a number leaves the meeting without a first guest.
            }
        }
        return intent;
    }
}
