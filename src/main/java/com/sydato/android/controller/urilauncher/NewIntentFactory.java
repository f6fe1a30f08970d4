/*
 * Extends the id-based intent with guide parameters and, for a positive guide id, records that
 * guide in global state.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;

public class NewIntentFactory extends IdIntentFactory {

    public NewIntentFactory(Class<? extends Activity> cls) {
        super(cls);
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = super.createBaseIntent(uri, context);
        // When the URI names no space, the current space's uid is used instead.
        GuideParams params = new GuideParams(uri.spaceUid != null ? uri.spaceUid : SpacesManager.get().getCurrentSpace().getUid(), uri.guideId);
        params.setAsExtras(intent);
        // Guide ids of zero or less skip the global update.
        if(uri.guideId > 0) {
            GlobalsUtil.setGuide(GuideSet.get().get(uri.guideId));
        }
        return intent;
    }
}
