/*
 * Shows the current user's profile pages inside a container view, with a toolbar menu for
 * settings, search and storage options. Callers build intents through getIntent or
 * getIntentForNotification, which carry a page index and optionally a gbUrl. onCreate applies the
 * page once and removes it, and onResume launches any pending gbUrl once and removes it, so both
 * extras act as one-time instructions. onNewIntent copies a newly delivered gbUrl onto the stored
 * intent so that the following onResume handles it. The container drives the search item's
 * visibility through showSearchMenuItem, and search opens a different screen depending on the
 * current page.
 */
package com.sydato.android.feature.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.app.activity.GuidebookOptionsActivity;
import com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsActivity;
import com.sydato.android.feature.user.profile.ui.ProfilePagerAdapter;
import com.sydato.android.feature.user.profile.ui.UserProfileContainerView;
import com.sydato.android.util.push.GbUrlLauncher;
import com.sydato.attendees.ProfileAvatarContainerView;
import com.sydato.attendees.search.UserProfileConnectionsSearchActivity;
import com.sydato.chat.search.ConversationSearchActivity;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.DimensionUtil;

public class UserProfileActivity extends Hilt_UserProfileActivity implements UserProfileContainerView.PageChangeListener {

    /**
     * A value in dp, converted to pixels in onCreate for the name's right margin in the avatar
     * container.
     */
    public static final int PROFILE_NAME_MARGIN_RIGHT_DP = 96;
    /**
     * Static, so every instance shares it; onResume sets it each time it finds intent extras.
     */
    public static boolean REDIRECTED = false;

    public static final String PAGE_SELECTION = "pageSelection";
    public static final String GB_URL = "gbUrl";

    private Menu menu;
    private UserProfileContainerView containerView;
    private ProfileAvatarContainerView profileAvatarContainerView;

    /**
     * Page index 0 is the default selection.
     */
    public static void start(final Context context) {
        UserProfileActivity.start(context, 0 /* pageSelection */);
    }

    public static void start(final Context context, final int pageSelection){
        context.startActivity(UserProfileActivity.getIntent(context, pageSelection));
    }

    public static Intent getIntent(final Context context) {
        return UserProfileActivity.getIntent(context, 0 /* pageSelection */);
    }

    public static Intent getIntent(final Context context, final int pageSelection) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(PAGE_SELECTION, pageSelection);
        return intent;
    }

    /**
     * The same notification intent without a URL extra.
     */
    public static Intent getIntentForNotification(
            final Context context,
            final int pageSelection) {
        return getIntentForNotification(context, pageSelection, null);
    }

    public static Intent getIntentForNotification(
            final Context context,
            final int pageSelection,
            @Nullable final String gbUrl) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(PAGE_SELECTION, pageSelection);
        // A null or empty gbUrl is left out, so onResume launches nothing.
        if (!TextUtils.isEmpty(gbUrl)) {
            intent.putExtra(GB_URL, gbUrl);
        }
        intent.putExtra("PushNotificationLaunched", true);
        // FLAG_ACTIVITY_NEW_TASK lets this intent start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile);

        containerView = findViewById(R.id.rootLayout);
        containerView.setListener(UserProfileActivity.this);

        setUpActionBar();



        profileAvatarContainerView = findViewById(R.id.appBar);
        profileAvatarContainerView.setNameMarginRight(DimensionUtil.dpToPx(getApplicationContext(), PROFILE_NAME_MARGIN_RIGHT_DP));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(PAGE_SELECTION)) {
            final int index = bundle.getInt(PAGE_SELECTION);
            containerView.setPage(index);
            // The extra is removed after use, so a later onCreate with the same intent does not
            // force the page again.
            getIntent().removeExtra(PAGE_SELECTION);
        }
    }

    @Override
    protected ThemeColor getNavbarIconColor() {
        return ThemeColor.COVER_ICON_PRIMARY;
    }

    private void setUpActionBar() {
        // The layout must contain R.id.toolbar, because the following calls assume the support
        // action bar exists.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_arrowback_24);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Kept so that showSearchMenuItem can reach the search item.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.user_profile_settings, menu);
        return true;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(GB_URL)) {
            final Intent existingIntent = getIntent();
            // getIntent() still returns the first intent after onNewIntent, so the URL is copied
            // onto it for the next onResume to read.
            existingIntent.putExtra(GB_URL, intent.getStringExtra(GB_URL));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final User user = GlobalsUtil.CURRENT_USER;
        if (user != null) {
            containerView.setView(user);

            final Bundle extras = getIntent().getExtras();
            if (extras != null) {

                // whether this screen was opened through a gbUrl redirect
                REDIRECTED = getIntent().getExtras().containsKey(GB_URL);

                if (extras.containsKey(GB_URL)) {
                    final String gbUrl = extras.getString(GB_URL);
                    GbUrlLauncher.launch(UserProfileActivity.this, gbUrl);
                    getIntent().removeExtra(GB_URL);
                }
            }
        } else {
            // Without a current user there is no profile to show, so the screen closes.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // First wipe out all unread counters in the tabs
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            // The up and settings actions both mark alerts read before leaving; search and storage
            // do not.
            containerView.updateAlertsReadState();
            finish();
            return true; //consume event
        }  else if (itemId == R.id.settings) {
            containerView.updateAlertsReadState();
            EditSettingsActivity.start(this);
            return true;
        } else if (itemId == R.id.search) {
            startSearchActivity();
            return true;
        } else if (itemId == R.id.storage) {
            GuidebookOptionsActivity.start(this);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void showSearchMenuItem(boolean visible) {
        // The menu is null until onCreateOptionsMenu runs, so earlier calls are ignored.
        if (menu != null) {
            menu.findItem(R.id.search).setVisible(visible);
        }
    }

    private void startSearchActivity() {
        int pageIndex = containerView.getCurrentPage();

        // Only the connections and messages pages open a search screen; on any other page, nothing
        // happens.
        if(pageIndex == ProfilePagerAdapter.PAGE_CONNECTIONS) {
            UserProfileConnectionsSearchActivity.start(this, containerView.getAllConnections());
        } else if (pageIndex == ProfilePagerAdapter.PAGE_MESSAGES) {
            ConversationSearchActivity.start(this);
        }
    }
}
