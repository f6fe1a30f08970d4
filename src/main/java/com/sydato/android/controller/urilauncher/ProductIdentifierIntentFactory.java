/*
 * Produces an intent for a downloaded guide that carries its product identifier and its guide
 * parameters. An inner helper takes the parent factory's intent and fills in these extras. A guide
 * that is not downloaded stops the call with a runtime exception.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

public class ProductIdentifierIntentFactory extends IdIntentFactory {

    public ProductIdentifierIntentFactory(Class<? extends Activity> cls) {
        super(cls);
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        return IntentCreator.createIntent(new IntentCreator(uri, context));
    }

    /**
     * Subclasses read the extra back with this key, as GmapsFactoryWeb does.
     */
    protected String getProductIdentifierKey() {
        return "prodIdent";
    }

    private class IntentCreator {

        private final GuideUri uri;
        private final Intent intent;

        static Intent createIntent(IntentCreator generator) {
            return generator.create();
        }

        private IntentCreator(GuideUri uri, Context context) {
            this.uri = uri;
            // The qualified super call reaches IdIntentFactory's version and avoids recursing into
            // this class's override.
            this.intent = ProductIdentifierIntentFactory.super.createBaseIntent(uri, context);
        }

        private Intent create() {
            setProductIdentifier();
            return intent;
        }

        private void setProductIdentifier() {
            GuideSet guideSet = GuideSet.get();
            Guide guide = guideSet.getDownloadedWithId(uri.guideId);

            // A plain RuntimeException, not a ValidationException, so the caller gets no
            // validation failure for this case.
            if(guide == null) throw new RuntimeException("Guide " + uri.guideId + " has not been downloaded.");

            intent.putExtra(getProductIdentifierKey(), guide.getProductIdentifier());
            // Guide parameters are built from the downloaded guide's own id.
            intent.putExtras(new GuideParams(guide.getGuideId()).toBundle());
        }
    }
}
