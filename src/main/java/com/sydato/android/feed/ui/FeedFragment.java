/*
 * Abstract base for a feed screen built on a RecyclerView; onCreateView builds the list,
 * create-post button, pull-to-refresh and copy dialog once per fragment instance, and subclasses
 * do the loading through abstract hooks such as getInitialItems, getFeedItems and checkForUpdates.
 * Card lists, from the FeedCache or from a subclass, pass through filterAndSetFeedItems, which
 * drops blocked authors' posts and JoinTheFun cards and runs AsyncFeedFilterTask before the
 * adapter gets them. EventBus handlers keep the adapter and cache in step with local creates,
 * deletes, edits and likes, sharing the blocklist, hasUserPost, feedCache and copyFeedCard fields.
 */
package com.sydato.android.feed.ui;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.R;
import com.sydato.android.feed.AsyncFeedFilterTask;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.messaging.event.OpenCreatePostEvent;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.attendees.blocklist.BlocklistViewModel;
import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.common.StateFlowCollector;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.JoinTheFun;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.FeedCache;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentSpinner;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.ToastUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;

public abstract class FeedFragment extends Hilt_FeedFragment implements
        StateFlowCollector {

    protected static final String TAG = "FeedFragment";
    /**
     * Request code for the sign-up screen opened from openCreatePost; onActivityResult continues
     * to post creation when this code returns with RESULT_OK.
     */
    public static final int LOGIN_REQUEST_CODE = 11;

    @Override
    public void onNewValue(String value) {
        // No op.
    }

    protected abstract void initializeRestClient();

    public abstract boolean isUserPostingDisabled();

    protected abstract void getInitialItems();

    protected abstract FeedCache getFeedCacheForInitialLoad();

    protected abstract void getFeedItems();

    protected abstract void onPullToRefresh();

    protected abstract void checkForUpdates();

    protected abstract void handleLocalChange();

    /**
     * One minute, that is 60000 ms.
     */
    protected static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);
    /**
     * When true, filterFeedItems first strips every card that is not a Sponsor.
     */
    protected static final boolean FILTER_FEED_ITEMS = false;

    protected View contentView;
    protected View loadingOverlay;
    protected SwipeRefreshLayout swipeContainer;
    protected RecyclerView recyclerView;
    protected FeedItemAdapter adapter;
    protected FloatingActionButton floatingActionButton;
    /**
     * The running cache load, kept so a new load and onPause can cancel it.
     */
    protected AsyncTask<Void, Void, List<FeedCard>> asyncTaskFeedLoad;
    protected RecyclerView.LayoutManager layoutManager;
    protected ComponentSpinner copySpinner;
    protected ObservableActivity observableActivity;
    /**
     * Card chosen by a COPY event, held until the copy dialog selection copies it and then clears
     * it.
     */
    protected FeedCard copyFeedCard;
    /**
     * Set when the cached list holds at least one Post; when posting is disabled it decides
     * whether the create-post button stays visible.
     */
    protected boolean hasUserPost = false;
    /**
     * Null when no guide with a product identifier exists at view creation; every cache write in
     * this class checks for that.
     */
    protected FeedCache feedCache;
    protected BlocklistViewModel blocklistViewModel;
    /**
     * Author ids whose Posts filterBlockedFeedItems drops; replaced by each blocklist update.
     */
    protected List<Integer> blocklist = new ArrayList<>();
    protected int blocklistedItemCount = 0;
    @Inject
    PublicProfileLauncher publicProfileLauncher;

    /**
     * Only observes when there is a current user; each blocklist value, observed for this
     * fragment's lifecycle, disables the create-post button for a banned user, replaces the
     * blocklist used by later filtering and hands the info to the adapter.
     */
    private void bindBlocklistInfo() {
        if (GlobalsUtil.CURRENT_USER != null) {

            blocklistViewModel.getBlocklistInfo().observe(this, blocklistInfo -> {

                setFloatingActionButtonEnabled(!blocklistInfo.isCurrentUserBanned());
                setBlocklist(blocklistInfo.getListOfBlockedUserIds());
                adapter.setBlocklistInfo(blocklistInfo);
            });
        }
    }

    protected abstract void onActivityObserverResult(int requestCode, int resultCode, Intent data);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an ObservableActivity, or this cast throws; its observable is used in
        // onResume and onPause.
        observableActivity = (ObservableActivity) requireActivity();
        // Runs before any view exists, so a subclass's client is set up before getInitialItems
        // runs in onCreateView.
        initializeRestClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views, listeners and the initial load are set up only on the first call; later calls,
        // such as after the view is destroyed and rebuilt, return the same content view.
        if (contentView == null) {

            contentView = inflater.inflate(R.layout.activity_feed, container, false);
            recyclerView = contentView.findViewById(R.id.feed_recycler_view);
            loadingOverlay = contentView.findViewById(R.id.loading_overlay_feed);
            floatingActionButton = contentView.findViewById(R.id.createPostFabButton);
            swipeContainer = contentView.findViewById(R.id.swipeContainer);

            // Scoped to the activity, so fragments in the same activity share this
            // BlocklistViewModel.
            blocklistViewModel = new ViewModelProvider(requireActivity()).get(BlocklistViewModel.class);
            bindBlocklistInfo();

            layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
            recyclerView.setLayoutManager(layoutManager);

            adapter = createFeedItemAdapter();
            recyclerView.setAdapter(adapter);

            floatingActionButton.setOnClickListener(v -> openCreatePost());

            swipeContainer.setOnRefreshListener(() -> onPullToRefresh());

            // The copy dialog offers a single option, the localized COPY string that
            // copySpinnerLister matches against.
            List<String> copyOption = new ArrayList<>();
            copyOption.add(getContext().getString(R.string.COPY));

            copySpinner = new ComponentSpinner(getContext(), ComponentSpinner.SpinnerMode.DIALOG, copyOption);
            copySpinner.setOnItemSelectedListener(copySpinnerLister, true);

            Guide guide = GlobalsUtil.GUIDE;
            // Without a guide, or with an empty product identifier, feedCache stays null and cards
            // are not cached.
            if (guide != null && !TextUtils.isEmpty(guide.getProductIdentifier())) {
                feedCache = new FeedCache(getContext(), GlobalsUtil.GUIDE.getProductIdentifier());
            }

            // Runs last, once adapter, cache and views are ready.
            getInitialItems();

        }

        return contentView;
    }

    /**
     * Subclasses may override this; clicking a user in this adapter opens that user's public
     * profile through the injected launcher.
     */
    protected FeedItemAdapter createFeedItemAdapter() {
        return new FeedItemAdapter<>(getContext(), getGuide(), true, isUserPostingDisabled(), user -> publicProfileLauncher.start(getContext(), user));
    }

    /**
     * Cancels any earlier load first so only one cache load runs. The background step reads from
     * the subclass's chosen cache, which may differ from the feedCache field, and notes whether a
     * Post is present; on the main thread the list is filtered into the adapter and only then is
     * getFeedItems called. A null cache yields null, which filterFeedItems passes to the adapter
     * as is.
     */
    protected void loadCardsFromCache() {

        cancelAsyncTaskFeedLoad();

        asyncTaskFeedLoad = new AsyncTask<Void, Void, List<FeedCard>>() {
            @Override
            protected List<FeedCard> doInBackground(Void... params) {

                FeedCache feedCache = getFeedCacheForInitialLoad();
                if (feedCache != null) {
                    List<FeedCard> list = feedCache.getCards();

                    // Stops at the first Post; hasUserPost is never reset to false here.
                    for (FeedCard feedCard : list) {
                        if (feedCard instanceof Post) {
                            hasUserPost = true;
                            break;
                        }
                    }

                    return list;
                }

                return null;
            }

            @Override
            protected void onPostExecute(List<FeedCard> list) {
                if (isUserPostingDisabled() && !hasUserPost) {
                    floatingActionButton.hide();
                }

                filterAndSetFeedItems(list);
                getFeedItems();
            }
        }.execute();

    }

    /**
     * The old cache is emptied before writing, and the new list is written only when deleteAll
     * reports success. Null cards or a null cache skip both steps.
     */
    protected void cacheFeedCards(final List<FeedCard> cards) {
        if (cards != null && feedCache != null) {
            boolean success = feedCache.deleteAll(true);

            if (success) {
                feedCache.writeList(cards);
            }
        }
    }

    protected void cancelAsyncTaskFeedLoad() {
        if (asyncTaskFeedLoad != null) {
            asyncTaskFeedLoad.cancel(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Subscriptions last from attach to detach; each handler below runs on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedEvent event) {
        // CREATED, DELETED and UPDATED_POST each change the adapter first, then the cache when one
        // exists, then call handleLocalChange for the subclass; COPY only opens the copy dialog.
        switch (event.getEventType()) {
            case CREATED:
                // The layout manager set in onCreateView is
                // LinearLayoutManagerWithCustomScrollers, so the cast on the next line holds, and
                // the list snaps back to the top.
                adapter.addItem(event.getFeedItem(), 1, 1);
                ((LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager()).snapToPosition(0);

                if (feedCache != null) {
                    feedCache.write(event.getFeedItem());
                }

                handleLocalChange();
                break;
            case DELETED:
                adapter.removeItem(event.getFeedItem());

                if (feedCache != null) {
                    feedCache.delete(event.getFeedItem());
                }

                handleLocalChange();
                break;
            case UPDATED_POST:
                Posting posting = null;
                // Read before the event's id is reset to -1 below, so the row lookup after this
                // block still sees the temporary id.
                Integer tempPostId = event.getTempPostId();
                if (event.getFeedItem() != null && event.getFeedItem() instanceof Posting) {
                    posting = (Posting) event.getFeedItem();

                    // Example: a new photo post with temporary id -5 clears its upload-progress
                    // entry, its event id becomes -1, and the cached old item is deleted; its row
                    // is later found by -5.
                    if (event.getTempPostId() != null && event.getTempPostId() < -1) {
                        PhotoUtil.removeIdFromPhotoPostUploadProgressSet(event.getTempPostId());

                        // the id is != -1 when it is a newly created post
                        event.setTempPostId(-1);

                        if (feedCache != null) {
                            feedCache.delete(event.getOldFeedItem());
                        }
                    }
                } else {
                    // With no Posting in the event, this is a like change on a photo or album
                    // photo; the photo wins when both are set, and its id finds the cached
                    // posting.
                    if (feedCache != null && (event.getPhoto() != null || event.getAlbumPhoto() != null)) {
                        FeedCard card = feedCache.getPosting(event.getPhoto() != null ? event.getPhoto().getId() : event.getAlbumPhoto().getId());

                        if (card != null && card instanceof Posting) {
                            posting = (Posting) card;
                            posting.setLiked(event.isPhotoLiked());

                            if (posting instanceof Post) {
                                Post post = (Post) posting;
                                if (post.getPhoto() != null) {
                                    // The like count is written only for a Post with a photo,
                                    // taken from the same source that gave the id, and the updated
                                    // posting is saved through FeedUtil.
                                    int likeCount = event.getPhoto() != null ? event.getPhoto().getLikeCount() : event.getAlbumPhoto().getLikeCount();
                                    post.getPhoto().setLikeCount(likeCount);
                                    FeedUtil.updateFeedCache(getContext(), posting);
                                }

                            }
                        }
                    }

                }

                if (posting != null) {
                    // A created post's row is found by its temporary id. Position -1 means no row.
                    int position = adapter.findPostItemIndex(tempPostId != null && tempPostId < -1 ? tempPostId : posting.getId());
                    if (position != -1) {
                        adapter.changeItem(posting, posting.getCardViewType(), position);
                    }
                }

                handleLocalChange();
                break;
            case COPY:
                // The card is held in copyFeedCard and the single-option dialog opens;
                // copySpinnerLister does the copy.
                if (event.getFeedItem() != null) {
                    copyFeedCard = event.getFeedItem();
                    copySpinner.performClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares the selected text, not the position, with the localized COPY string, then copies
     * the held card and clears it.
     */
    protected AdapterView.OnItemSelectedListener copySpinnerLister = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getSelectedItem().equals(getActivity().getApplicationContext().getString(R.string.COPY))) {
                FeedUtil.copy(getActivity().getApplicationContext(), copyFeedCard);
                copyFeedCard = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds a new list in the same order: Posts whose author id is in the blocklist are dropped,
     * every JoinTheFun card is dropped, and all other cards are kept. Example: with blocklist [7],
     * a Post by author 7, a JoinTheFun card and a Sponsor give a list holding only the Sponsor. A
     * null or empty blocklist drops no Post.
     */
    protected List<? extends FeedCard> filterBlockedFeedItems(List<? extends FeedCard> feedCards) {
        List<FeedCard> filteredList = new ArrayList<>();

        for (FeedCard feedCard : feedCards) {
            if (feedCard instanceof Post) {
                if (blocklist != null && !blocklist.isEmpty()) {
                    if (blocklist.contains(((Post) feedCard).getAuthor().getId())) {
                        continue;
                    }
                }

                filteredList.add(feedCard);
                continue;
            } else if (feedCard instanceof JoinTheFun) {
                continue;
            }

            filteredList.add(feedCard);
        }

        return filteredList;
    }

    /**
     * Removes in place every card that is not a Sponsor, so the list must support Iterator.remove.
     */
    protected void filterFeedItemsDebugMode(List<? super FeedCard> feedCards) {
        Iterator<? super FeedCard> iterator = feedCards.iterator();
        while (iterator.hasNext()) {
            Object feedCard = iterator.next();
            if (!(feedCard instanceof Sponsor)) {
                iterator.remove();
            }
        }
    }

    /**
     * When the adapter is still empty and the list has more than 25 cards, the first 25 are
     * filtered and set without checkForUpdates, then the whole list is filtered and set with it.
     * Example: 40 cards on a first load give a pass of 25 and a pass of 40; 20 cards, or a
     * non-empty adapter, give only the full pass.
     */
    protected void filterAndSetFeedItems(List<FeedCard> list) {

        if (adapter.itemList.isEmpty() && list != null && list.size() > 25) {
            filterFeedItems(list.subList(0, 25), false);
        }

        filterFeedItems(list, true);
    }

    /**
     * A null list clears the adapter at once. Otherwise the adapter is set only after
     * AsyncFeedFilterTask finishes, and only when GUIDE_ID is positive and the fragment still has
     * a context; without both, nothing is set and onSetItems is not called.
     */
    protected void filterFeedItems(List<FeedCard> list, final boolean finishedFilterAllItems) {
        if (list != null) {

            if (FILTER_FEED_ITEMS) {
                filterFeedItemsDebugMode(list);
            }

            // The cast is needed because filterBlockedFeedItems returns a wildcard list; it always
            // builds an ArrayList of FeedCard.
            List<FeedCard> filteredList = (List<FeedCard>) filterBlockedFeedItems(list);

            if (GlobalsUtil.GUIDE_ID > 0 && getContext() != null) {

                new AsyncFeedFilterTask(filteredList, getContext().getApplicationContext()) {
                    @Override
                    protected void onPostExecute(List<? extends FeedCard> filteredList) {
                        super.onPostExecute(filteredList);

                        adapter.setAllItems(filteredList);
                        onSetItems(finishedFilterAllItems);

                    }


                }.execute();

            }
        } else {
            adapter.setAllItems(null);
            onSetItems(finishedFilterAllItems);
        }
    }

    /**
     * checkForUpdates follows only the full-list pass; the UI reset runs after every pass.
     */
    private void onSetItems(boolean finishedFilterAllItems) {
        if (finishedFilterAllItems) {
            checkForUpdates();
        }

        onFinishedSettingAllItems();
    }

    /**
     * Subclasses may override this; onApiCallFailure repeats the same overlay, button and refresh
     * steps.
     */
    protected void onFinishedSettingAllItems() {
        loadingOverlay.setVisibility(View.GONE);
        if (isUserPostingDisabled() && !hasUserPost) {
            floatingActionButton.hide();
        } else {
            floatingActionButton.show();
        }

        swipeContainer.setRefreshing(false);
    }

    /**
     * If visibility is false, tint the FloatingActionButton with the secondary icon color and disable it,
     * else, restore the primary icon color and enable it
     *
     * @param visibility True if you want the client to be able to click the FloatingActionButton
     */
    protected void setFloatingActionButtonEnabled(boolean visibility) {
        if (getContext() != null && floatingActionButton != null) {
            int colorEnabled = AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary);
            int colorDisable = AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_secondary);
            floatingActionButton.setSupportBackgroundTintList(ColorStateList.valueOf(visibility ? colorEnabled : colorDisable));
            floatingActionButton.setEnabled(visibility);
        }
    }

    /**
     * With posting disabled, only a toast is shown. A gated SSO client or a logged-in user goes
     * straight to post creation; anyone else gets a dialog whose login button opens sign-up for a
     * result with LOGIN_REQUEST_CODE.
     */
    protected void openCreatePost() {
        if (isUserPostingDisabled()) {
            ToastUtil.showToastBottom(getContext(), getString(R.string.DISABLE_USER_POSTING_MESSAGE));

        } else {
            if (AccountUtil.isGatedSSOClient() || BaseSessionState.getInstance().isUserLoggedIn()) {
                startCreatePostActivity();
            } else {
                new AlertDialog.Builder(getContext())
                        .setMessage(getContext().getResources().getString(R.string.LOGIN_TO_CREATE_POST))
                        .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SignUpForkActivity.startForResult(FeedFragment.this, LOGIN_REQUEST_CODE, "activity_feed");
                            }
                        })
                        .setNegativeButton(R.string.CANCEL, null)
                        .show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from that sign-up continues to post creation; other request
        // codes are ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
            startCreatePostActivity();
        }

    }

    protected void setBlocklist(List<Integer> blocklist) {
        this.blocklist = blocklist;
    }

    protected void startCreatePostActivity() {
        Intent createPostIntent = CreatePostActivity.createGuideContentTypeIntent(getContext());
        createPostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(createPostIntent);
    }

    /**
     * Resets the same UI as onFinishedSettingAllItems, shows the message while a context remains,
     * and, when the adapter holds no items, passes null to it as filterFeedItems does for a
     * missing list.
     */
    protected void onApiCallFailure(String message) {
        loadingOverlay.setVisibility(View.GONE);

        if (isUserPostingDisabled() && !hasUserPost) {
            floatingActionButton.hide();
        } else {
            floatingActionButton.show();
        }

        swipeContainer.setRefreshing(false);

        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

        boolean showDefaultMessageInRecyclerView = adapter.getItemCount() == 0;
        if (showDefaultMessageInRecyclerView) {
            adapter.setAllItems(null);
        }
    }

    /**
     * Cancels the cache load, closes any open copy dialog and stops listening for activity
     * results; onResume registers the observer again, so results are forwarded only while resumed.
     */
    @Override
    public void onPause() {
        cancelAsyncTaskFeedLoad();

        if (copySpinner != null) {
            copySpinner.dismiss();
        }

        observableActivity.activityObservable.unregister(activityObserver);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LikeSyncCompleted completed) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LikeUpdatedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenCreatePostEvent event) {
        openCreatePost();
    }

    @Override
    public void onResume() {
        super.onResume();

        observableActivity.activityObservable.register(activityObserver);
    }

    /**
     * Forwards each activity result to the subclass hook, then returns whatever the base observer
     * returns.
     */
    protected final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            onActivityObserverResult(requestCode, resultCode, data);

            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

}
