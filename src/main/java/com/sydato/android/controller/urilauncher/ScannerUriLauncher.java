package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.ScannerActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Opens the QR code scanner from "gb://scanner"; the link's parameters (such as "soundFile", a
 * file of the open guide's bundle) go to the scanner as extras, with the open guide.
 */
public class ScannerUriLauncher extends InternalUriLauncher<Uri> {

    private static final String HOST = "scanner";

    public ScannerUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        assertValidHost(HOST, Uri.parse(uriString).getHost());
    }

    @Override
    protected Uri parseLaunchObject(String uri, Context context) {
        return Uri.parse(uri);
    }

    @Override
    protected Intent getBaseIntent(Uri uri, Context context) {
        Intent intent = new Intent(context, ScannerActivity.class);
        if (GlobalsUtil.GUIDE_ID > 0) {
            new GuideParams(GlobalsUtil.GUIDE_ID).setAsExtras(intent);
        }
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        return intent;
    }
}
