package com.sydato.android.schedule.details;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sydato.android.schedule.adhoc.AdHocSessionUpdatedEvent;
import com.sydato.android.schedule.details.fragment.EventDetailsFragment;
import com.sydato.module_common.GuideParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Screen of one session's details: the guide's EventDetailsFragment over the launch extras ("id" is the session).
 * A meeting shown here that is edited and saved is shown again as saved.
 */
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

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /** The details of an edited meeting are made again from the saved item. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AdHocSessionUpdatedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getAdHocScheduleItemId() == getIntent().getLongExtra("id", -1)) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, makeFragment()).commit();
        }
    }
}
