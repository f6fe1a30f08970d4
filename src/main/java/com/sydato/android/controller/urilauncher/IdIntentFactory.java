package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent that opens a guide link's screen: an explicit intent for the given activity,
 * holding the link as its data (screens read its "#" part), with every query parameter of the
 * link (such as "id" in "gb://guide/12/poi/?id=3") as an extra under its own name: "true" and
 * "false" as booleans, other values as strings.
 */
public class IdIntentFactory {

    private final Class<? extends Activity> cls;

    public IdIntentFactory(Class<? extends Activity> cls) {
        this.cls = cls;
    }

    public Intent createBaseIntent(GuideUri uri, Context context) {
        Uri parsed = Uri.parse(uri.guideUri);
        Intent intent = new Intent(context, cls).setData(parsed);
        if (parsed.isHierarchical()) {
            for (String name : parsed.getQueryParameterNames()) {
                String value = parsed.getQueryParameter(name);
                if ("true".equals(value) || "false".equals(value)) {
                    intent.putExtra(name, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(name, value);
                }
            }
        }
        return intent;
    }
}
