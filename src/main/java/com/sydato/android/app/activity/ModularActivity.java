/*
 * Deprecated base for guide screens that resolves a guide from the intent's "prodIdent" extra and
 * offers header animation and database helpers. onCreate looks the guide up in GuideSet, keeps its
 * summary and builds the GuideBundle from the summary's product identifier.
 */
package com.sydato.android.app.activity;

import android.database.SQLException;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sydato.android.R;
import com.sydato.android.persistence.GuidebookDBAdapter;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideSummary;

@Deprecated
public class ModularActivity extends ObservableActivity {

    protected int barCounter;
    protected Animation bar;

    private GuideBundle guideBundle;
    public GuideSummary mGuideSummary;

    protected GuideBundle getGuideBundle() {
        return guideBundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without the "prodIdent" extra, both mGuideSummary and guideBundle stay null, and
        // getGuideBundle returns null.
        if (extras != null && extras.containsKey("prodIdent")) {
            /// ===== Calculate guide summary
            String gpId = extras.getString("prodIdent");
            GuideSet guideSet = GuideSet.get();
            mGuideSummary = guideSet.get(gpId).getSummary();

            /// ===== Calculate guide bundle
            String productId = mGuideSummary.productIdentifier;
            guideBundle = GuideBundleFactory.get(productId, this);
        }
    }

    protected void setHeaderAnimations() {
        barCounter = 0;
        bar = AnimationUtils.loadAnimation(this, R.anim.header_anim);
    }

    /**
     * Opens the adapter for the given file; if open throws SQLException the activity is finished,
     * but the unopened adapter is still returned, so callers receive it either way.
     */
    protected GuidebookDBAdapter openGuidebookDBAdapter(String filename) {
        GuidebookDBAdapter guideDb = new GuidebookDBAdapter(this, filename);

        try {
            guideDb.open();
        } catch (SQLException e) {
            // Close the activity if the database can't be opened
            finish();
        }

        return guideDb;
    }

    // stub method for modular activities
    public void onCreated() {
    }


}
