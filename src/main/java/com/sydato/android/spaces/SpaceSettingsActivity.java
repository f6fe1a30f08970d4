/*
 * Shows the settings screen for one space, looked up by the uid that start puts in the launch
 * intent, and lets the user remove that space. onCreate fills the icon and name and hides the
 * remove button for the app's own space. The button opens a confirmation dialog whose callback is
 * onRemoveSpace. That callback signs out of gated SSO spaces, removes the space, deletes or
 * detaches each guide linked to it, logs an analytics event and closes the screen.
 */
package com.sydato.android.spaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.network.DeleteGuide;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpaceSettingsActivity extends ObservableActivity {

    /**
     * Intent extra key under which start writes the space uid and onCreate reads it back.
     */
    private static final String SPACE_UID_KEY = "space_uid";

    private SpaceIconView spaceIcon;
    private TextView spaceName;
    private Button removeSpaceButton;
    private ComponentProgressIndeterminateOverlay progress;

    private Space space;

    private SpaceDao dao;

    /**
     * This is the launcher that sets the uid extra; an activity started any other way has no uid
     * for onCreate to look up.
     */
    public static void start(Context context, Space space) {
        Intent intent = new Intent(context, SpaceSettingsActivity.class);
        intent.putExtra(SPACE_UID_KEY, space.getUid());
        context.startActivity(intent);
    }

    @Override
    public boolean usesChameleon() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String spaceUid = getIntent().getStringExtra(SPACE_UID_KEY);
        dao = new GuidebookDatabase(this).newAppSession().getSpaceDao();
        // Every later step dereferences space with no null check, so the uid must name a space
        // known to SpacesManager.
        space = SpacesManager.get().getSpace(spaceUid);

        setContentView(R.layout.activity_space_settings);
        getSupportActionBar().setTitle(R.string.SPACE_SETTINGS);
        ActionBarUtil.setBackButtonIcon(
                this,
                DrawableUtil.tintColorInt(
                        this,
                        R.drawable.ic_arrowback_24,
                        ContextCompat.getColor(this, R.color.navbar_icon_primary))
        );

        spaceIcon = findViewById(R.id.spaceIcon);
        spaceName = findViewById(R.id.spaceName);
        removeSpaceButton = findViewById(R.id.removeSpaceButton);
        progress = findViewById(R.id.progress);

        spaceIcon.setSpace(space);
        spaceName.setText(space.getName());
        removeSpaceButton.setOnClickListener(v ->
                RemoveSpaceDialogBuilder.show(v.getContext(), this::onRemoveSpace));

        // The app's own space is found by comparing its uid with the app_uid string resource. If
        // the two match, the remove button is hidden, so that space cannot be removed from this
        // screen.
        boolean isAppSpace =
                space.getUid().equals(getResources().getString(R.string.app_uid));

        removeSpaceButton.setVisibility(isAppSpace ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar back arrow finishes the screen, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs as the confirm callback of the remove dialog. The progress overlay is shown first so
     * the user sees activity while the removal work and queued deletions start.
     */
    private void onRemoveSpace() {
        progress.setVisibility(View.VISIBLE);

        // A gated SSO space also signs the user out before the space is dropped.
        if (space.isGatedSsoSpace()) {
            AppStateUtil.onUserSignedOut(this);
        }

        SpacesManager.get().remove(space);

        GuideSet prevGuides = GuideSet.forSpace(space.getUid());
        GuideToSpaceRelationWrapper wrapper = new GuideToSpaceRelationWrapper(this);
        List<Guide> guidesToDelete = new ArrayList<>();

        // Guides with no relation record are skipped. If the relation lists exactly one space, the
        // whole guide is deleted; otherwise only this space is detached and the relation saved.
        // For example, a guide shared by two spaces keeps its files and is left linked to one
        // space.
        for (Guide guide : prevGuides) {
            GuideToSpaceRelation relation = wrapper.getRelation(guide.getProductIdentifier());

            if (relation == null) {
                continue;
            }

            if (relation.getSpaces().size() == 1) {
                guidesToDelete.add(guide);
            } else {
                relation.removeSpace(space);
                wrapper.update(relation);
            }
        }

        // Deletions are collected first and then queued, one serial request per guide, each tagged
        // with the removed space's uid.
        for (Guide guide : guidesToDelete) {
            new DeleteGuide(
                    guide.getProductIdentifier(),
                    guide.getGuideId(),
                    space.getUid(),
                    this
            ).queueSerial();
        }

        createTrackerEvent();
        finish();
    }

    /**
     * Reports the removal under the event name SpaceDeletedFromDevice, built from the removed
     * space.
     */
    private void createTrackerEvent() {
        AnalyticsTrackerUtil.trackEvent(
                new SpaceTrackerEventBuilder(space, "SpaceDeletedFromDevice").build()
        );
    }
}
