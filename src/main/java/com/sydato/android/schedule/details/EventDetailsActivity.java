package com.sydato.android.schedule.details;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sydato.android.schedule.details.fragment.EventDetailsFragment;
import com.sydato.module_common.GuideParams;

import dagger.hilt.android.AndroidEntryPoint;

/** Screen of one session's details: the guide's EventDetailsFragment over the launch extras ("id" is the session). */
@AndroidEntryPoint
public class EventDetailsActivity extends Hilt_EventDetailsActivity {

    public static Intent getIntent(Context context, Long guideId, Long sessionId) {
        Intent intent = new Intent(context, EventDetailsActivity.class);
        new GuideParams(guideId.intValue()).setAsExtras(intent);
        intent.putExtra("id", sessionId.longValue());
        return intent;
    }

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new EventDetailsFragment();
        fragment.setArguments(getIntent().getExtras());
        // The fragment's toolbar is the screen's action bar, and its items (add note, avatar) are the fragment's.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }
}
