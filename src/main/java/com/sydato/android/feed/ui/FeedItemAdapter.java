/*
 * Backs a RecyclerView with a flat list of FeedItem rows, where an enabled banner row sits first
 * and an empty-view row stands in when no card remains. setAllItems rebuilds the whole list, while
 * addItem, changeItem and removeItem edit it in place and send matching per-row notify calls,
 * keeping the empty row in step. onCreateViewHolder picks a holder class from each row's view
 * type, and onBindViewHolder fills it from the row's object. The nested holders read the adapter's
 * context, guide, user click listener, blocklist info and upload-tracking set, so that state is
 * shared across every row.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.factory.AlbumPhotoFactory;
import com.sydato.android.feature.photos.gallery.GalleryCommentView;
import com.sydato.android.feed.UserLikesActivity;
import com.sydato.android.feed.ui.animation.UserAvatarWhoLikedAnimator;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.model.ScheduleRowDataFactory;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.models.Attendee;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.models.WhoLiked;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.cache.WhoLikedCache;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentButton;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rows of a guide's activity feed: an optional banner, then one row per card, or the empty view when there is none. */
public class FeedItemAdapter<T extends FeedCard> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Opens a user's profile from a row. */
    public interface OnUserClickListener {
        /**
         * Called from a post's author name; bind wires it only when both the author and this
         * listener are present.
         */
        void onUserClick(User user);
    }

    /** One row: a card, or the banner or empty view (which carry no card). */
    public static class FeedItem {
        /**
         * Null for banner and empty rows, so every lookup filters with instanceof, which is false
         * for null.
         */
        private final Object object;
        /**
         * Either one of the two constants below or the card's own view type; getItemViewType
         * returns it unchanged, so it chooses the holder class.
         */
        private final int viewType;

        public FeedItem(Object object, int viewType) {
            this.object = object;
            this.viewType = viewType;
        }

        public Object getObject() {
            return object;
        }

        public int getViewType() {
            return viewType;
        }
    }

    /**
     * These share one switch with FeedCard's card view types in onCreateViewHolder, so they have
     * to stay distinct from those constants.
     */
    public static final int VIEW_TYPE_BANNER = 100;
    public static final int VIEW_TYPE_EMPTY = 101;

    /**
     * The backing list for every position; getAllItems returns this same instance, so changes made
     * through it reach the RecyclerView only if the caller notifies.
     */
    public final List<FeedItem> itemList = new ArrayList<>();

    private final Context context;
    private final Guide guide;
    /**
     * When true, setAllItems puts the banner row at position 0 and addItem does not insert in
     * front of it.
     */
    private final boolean showBanner;
    /**
     * Inverted and passed to the empty view's configure call when the empty row binds.
     */
    private final boolean userPostingDisabled;
    private final OnUserClickListener userClickListener;
    /**
     * Handed to each post's overflow listener at bind time; not final, because setBlocklistInfo
     * replaces it.
     */
    private BlocklistInfo blocklistInfo;
    /** Temporary ids of the photo posts whose upload this feed has started. */
    private final Set<Integer> uploadsStarted = new HashSet<>();

    /**
     * Only stores collaborators; the list starts empty, so nothing shows until setAllItems or
     * addItem runs.
     */
    public FeedItemAdapter(Context context, Guide guide, boolean showBanner, boolean userPostingDisabled,
                           OnUserClickListener userClickListener) {
        this.context = context;
        this.guide = guide;
        this.showBanner = showBanner;
        this.userPostingDisabled = userPostingDisabled;
        this.userClickListener = userClickListener;
    }

    /**
     * Notifies a full data change so every bound post rebuilds its overflow listener with the new
     * blocklist info.
     */
    public void setBlocklistInfo(BlocklistInfo blocklistInfo) {
        this.blocklistInfo = blocklistInfo;
        notifyDataSetChanged();
    }

    /** Replaces all cards; a null or empty list shows the empty view under the banner. */
    public void setAllItems(List<? extends T> cards) {
        // The list is rebuilt from scratch, so the single notifyDataSetChanged at the end stands
        // in for per-row notifications.
        itemList.clear();
        if (showBanner) {
            itemList.add(new FeedItem(null, VIEW_TYPE_BANNER));
        }
        if (cards != null) {
            for (T card : cards) {
                itemList.add(new FeedItem(card, card.getCardViewType()));
            }
        }
        // Example: with the banner on and an empty list the rows are [banner, empty]; with three
        // cards they are [banner, c1, c2, c3] and no empty row.
        if (cards == null || cards.isEmpty()) {
            itemList.add(new FeedItem(null, VIEW_TYPE_EMPTY));
        }
        notifyDataSetChanged();
    }

    /** Inserts a card at the position (clamped to the list), replacing the empty view. */
    public void addItem(T card, int viewType, int position) {
        // Dropping the empty row first makes the clamp below count only banner and card rows.
        removeEmptyItem();
        // Clamps into 0..size, so a negative position inserts at the front and a too-large one
        // appends; for example position 9 with 4 rows gives 4.
        int index = Math.max(0, Math.min(position, itemList.size()));
        // Moves an insert at 0 to 1 whenever a row already exists, which after setAllItems is the
        // banner; on an empty list the card goes to 0.
        if (showBanner && index == 0 && !itemList.isEmpty()) {
            index = 1;
        }
        itemList.add(index, new FeedItem(card, viewType));
        notifyItemInserted(index);
    }

    /**
     * Position counts the banner row; out-of-range positions are ignored without notice, and the
     * new view type may differ from the old one, in which case the RecyclerView recreates the
     * holder.
     */
    public void changeItem(T card, int viewType, int position) {
        if (position >= 0 && position < itemList.size()) {
            itemList.set(position, new FeedItem(card, viewType));
            notifyItemChanged(position);
        }
    }

    /** Removes the card's row (a posting is matched by id); the last card's removal brings back the empty view. */
    public void removeItem(T card) {
        // Postings match by id, so a different copy of the same post still finds its row; other
        // cards need the very same instance.
        int index = indexOf(card);
        if (index == -1) {
            return;
        }
        itemList.remove(index);
        notifyItemRemoved(index);
        // getAllObjects counts only card rows, so a remaining banner does not stop the empty row
        // from coming back.
        if (getAllObjects().isEmpty()) {
            itemList.add(new FeedItem(null, VIEW_TYPE_EMPTY));
            notifyItemInserted(itemList.size() - 1);
        }
    }

    /**
     * Removes the first my-schedule session card if one is shown, through removeItem so the empty
     * row returns when it was the last card.
     */
    public void removeMyScheduleItem() {
        int index = findSessionCardIndex(FeedCard.CARD_VIEW_TYPE_MY_SCHEDULE);
        if (index != -1) {
            removeItem((T) itemList.get(index).getObject());
        }
    }

    /** Position of the posting with this id, or -1. */
    public int findPostItemIndex(int postId) {
        // Linear scan returning the first match, so with duplicate ids only the earliest row is
        // found; negative ids of uploading posts match too.
        for (int i = 0; i < itemList.size(); i++) {
            Object object = itemList.get(i).getObject();
            if (object instanceof Posting && ((Posting) object).getId() == postId) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the session card of this view type (a feed has at most one of each), or -1. */
    public int findSessionCardIndex(int cardViewType) {
        // Same first-match scan as findPostItemIndex, but by card view type among session cards
        // only.
        for (int i = 0; i < itemList.size(); i++) {
            Object object = itemList.get(i).getObject();
            if (object instanceof SessionCard && ((SessionCard) object).getCardViewType() == cardViewType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FeedItem> getAllItems() {
        return itemList;
    }

    /**
     * Builds a new list of the card objects in display order, skipping banner and empty rows.
     */
    public List<FeedCard> getAllObjects() {
        List<FeedCard> cards = new ArrayList<>();
        for (FeedItem item : itemList) {
            if (item.getObject() instanceof FeedCard) {
                cards.add((FeedCard) item.getObject());
            }
        }
        return cards;
    }

    /**
     * New list holding only the session cards, in display order.
     */
    public List<SessionCard> getAllSessionCards() {
        List<SessionCard> cards = new ArrayList<>();
        for (FeedItem item : itemList) {
            if (item.getObject() instanceof SessionCard) {
                cards.add((SessionCard) item.getObject());
            }
        }
        return cards;
    }

    /**
     * Tries the posting id first, then reference identity (==, not equals) for every card, so a
     * posting not found by id can still match as the same instance.
     */
    private int indexOf(FeedCard card) {
        if (card instanceof Posting) {
            int index = findPostItemIndex(((Posting) card).getId());
            if (index != -1) {
                return index;
            }
        }
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getObject() == card) {
                return i;
            }
        }
        return -1;
    }

    private void removeEmptyItem() {
        // Scans backward so removing a row does not shift indices still to be checked; every empty
        // row found is removed and notified.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            if (itemList.get(i).getViewType() == VIEW_TYPE_EMPTY) {
                itemList.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Post and photo post share one layout; an unknown type gets an empty Space view that
        // matches no bind branch; the four session types share the session layout; every other
        // type, sponsors and join-the-fun included, falls to the text card.
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                return new BannerViewHolder(inflater.inflate(R.layout.view_feed_banner, parent, false));
            case VIEW_TYPE_EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.view_feed_empty, parent, false));
            case FeedCard.CARD_VIEW_TYPE_POST:
            case FeedCard.CARD_VIEW_TYPE_PHOTO_POST:
                return new PostViewHolder(this, inflater.inflate(R.layout.view_feed_post_card, parent, false));
            case FeedCard.CARD_VIEW_TYPE_UNKNOWN:
                return new RecyclerView.ViewHolder(new Space(parent.getContext())) { };
            case FeedCard.CARD_VIEW_TYPE_MOST_POPULAR_SESSION:
            case FeedCard.CARD_VIEW_TYPE_UPCOMING_SESSION:
            case FeedCard.CARD_VIEW_TYPE_LIMITED_SPACE_SESSION:
            case FeedCard.CARD_VIEW_TYPE_MY_SCHEDULE:
                return new SessionCardViewHolder(this, inflater.inflate(R.layout.view_feed_session_card, parent, false));
            default:
                return new CardViewHolder(this, inflater.inflate(R.layout.view_feed_text_card, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both the holder class and the object's type must match before binding, so a mismatch
        // leaves the row as it was; the empty branch casts the inflated root to EmptyFeedView, so
        // view_feed_empty's root has to be that view.
        Object object = itemList.get(position).getObject();
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).title.setText(guide != null ? guide.getName() : null);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyFeedView) holder.itemView).configure(!userPostingDisabled);
        } else if (holder instanceof PostViewHolder && object instanceof Post) {
            ((PostViewHolder) holder).bind((Post) object);
        } else if (holder instanceof SessionCardViewHolder && object instanceof SessionCard) {
            ((SessionCardViewHolder) holder).bind((SessionCard) object);
        } else if (holder instanceof CardViewHolder && object instanceof FeedCard) {
            ((CardViewHolder) holder).bind((FeedCard) object);
        }
    }

    /**
     * Its title is set to the guide's name on bind, or cleared when the adapter has no guide.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        BannerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.feedBannerTitle);
        }
    }

    /**
     * Needs no fields, because binding calls configure on its root view directly.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A user's post: author, text, photo (or the local bitmap while it uploads, with its progress
     * and retry), the like button and count, who liked it, the photo's comments and the overflow
     * menu. A photo post just created starts its upload when first shown.
     */
    static class PostViewHolder extends RecyclerView.ViewHolder implements PhotoPostUploaderTaskHelper.PhotoUploadListener {
        final TextView author;
        final TextView text;
        final ImageView image;
        final ImageView like;
        final TextView likeCount;
        final ImageView overflow;
        final GalleryCommentView comments;
        final RecyclerView whoLiked;
        /**
         * One avatar adapter per holder, reused across binds; each bind swaps its users through
         * setUsers.
         */
        final UserAvatarRecyclerViewAdapter whoLikedAdapter = new UserAvatarRecyclerViewAdapter();
        final ProgressBar uploadProgress;
        final TextView imageLoading;
        final ComponentButton retryUpload;

        /**
         * The holders are static nested classes, so they reach the outer adapter's context, guide,
         * listener, blocklist info and upload set through this reference.
         */
        private final FeedItemAdapter<?> adapter;

        PostViewHolder(FeedItemAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            author = itemView.findViewById(R.id.feedPostAuthor);
            text = itemView.findViewById(R.id.feedPostText);
            image = itemView.findViewById(R.id.feedPostImage);
            like = itemView.findViewById(R.id.feedPostLike);
            likeCount = itemView.findViewById(R.id.feedPostLikeCount);
            overflow = itemView.findViewById(R.id.feedPostOverflow);
            comments = itemView.findViewById(R.id.feedPostComments);
            whoLiked = itemView.findViewById(R.id.feedPostWhoLiked);
            uploadProgress = itemView.findViewById(R.id.feedPostUploadProgress);
            imageLoading = itemView.findViewById(R.id.feedPostImageLoading);
            retryUpload = itemView.findViewById(R.id.feedPostRetryUpload);
            // Liker avatars scroll horizontally, and UserAvatarWhoLikedAnimator runs their item
            // animations.
            whoLiked.setLayoutManager(new LinearLayoutManager(adapter.context, LinearLayoutManager.HORIZONTAL, false));
            whoLiked.setItemAnimator(new UserAvatarWhoLikedAnimator(adapter.context));
            whoLiked.setAdapter(whoLikedAdapter);
        }

        /**
         * Recycled holders keep the previous post's state, so bind sets every visibility and
         * listener it touches on each path, starting with clearing the image click.
         */
        void bind(final Post post) {
            final User user = post.getAuthor();
            author.setText(user != null ? user.getName(adapter.context) : null);
            author.setOnClickListener(user != null && adapter.userClickListener != null ? v -> adapter.userClickListener.onUserClick(user) : null);
            text.setText(post.getText());
            text.setVisibility(TextUtils.isEmpty(post.getText()) ? View.GONE : View.VISIBLE);
            image.setOnClickListener(null);
            // Comments show only for posts with a photo, even while that post's local bitmap is
            // still shown.
            comments.setVisibility(post.getPhoto() != null ? View.VISIBLE : View.GONE);

            // A local bitmap wins over the remote photo; any pending Picasso load into this image
            // view is cancelled first so it cannot overwrite the bitmap later.
            if (post.getLocalBitmap() != null) {
                image.setVisibility(View.VISIBLE);
                Picasso.with(adapter.context).cancelRequest(image);
                image.setImageBitmap(post.getLocalBitmap());
                // Uploads start only for ids below -1, and the set's add returns false for an id
                // already started, so each such post uploads once per adapter however often it
                // binds. Example: id -5 bound twice uploads on the first bind only; id -1 shows
                // its bitmap but starts nothing. This holder receives the upload callbacks.
                if (post.getId() < -1 && adapter.uploadsStarted.add(post.getId())) {
                    new PhotoPostUploaderTaskHelper(adapter.context, this, post, post.getText(), uploadProgress, image,
                            imageLoading, post.getLocalBitmap(), post.getLocalAlbumId(), retryUpload, post.getTags(),
                            post.getId()).beginPhotoUpload();
                }
            } else if (post.getPhoto() != null && !TextUtils.isEmpty(post.getPhoto().getUrl())) {
                // Loads only for a non-empty URL; tapping opens the post detail for this photo,
                // and the comments view binds to the same photo.
                image.setVisibility(View.VISIBLE);
                Picasso.with(adapter.context).load(post.getPhoto().getUrl()).into(image);
                image.setOnClickListener(v -> FeedUtil.openPostDetail(AlbumPhotoFactory.createAlbumPhoto(post.getPhoto()), v.getContext(), false));
                comments.bind(AlbumPhotoFactory.createAlbumPhoto(post.getPhoto()));
            } else {
                // Neither a local bitmap nor a photo URL, so the image is hidden.
                image.setVisibility(View.GONE);
            }

            // A post still uploading has a temporary id and cannot be liked yet.
            boolean uploaded = post.getId() > 0;
            // Id 0 also counts as not uploaded, hiding the like button.
            like.setVisibility(uploaded ? View.VISIBLE : View.GONE);
            LikeUtil.updateHeartDrawable(like, LikeUtil.isLiked(adapter.context, post));
            // A photo post shows its photo's like count, a text post the post's own count.
            LikeUtil.setLikeCount(likeCount, post.getPhoto() != null ? post.getPhoto().getLikeCount() : post.getLikeCount());
            like.setOnClickListener(v -> LikeUtil.like(like, post, NaturalKey.getContentTypeForObject(post), like, likeCount, post, false));

            // For a post not yet uploaded, who is null and the avatar row is hidden once its
            // adapter reports no items; the avatar click passes this same who to
            // UserLikesActivity.
            final WhoLiked who = uploaded ? whoLiked(post) : null;
            whoLikedAdapter.setUsers(who != null ? who.getUserList() : null);
            whoLiked.setVisibility(whoLikedAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            whoLikedAdapter.setOnClickListener(v -> UserLikesActivity.start(v.getContext(), who));

            // A new overflow listener per bind carries the current blocklist info, and the same
            // object handles the overflow tap and a long press on the whole row.
            OnPostOverFlowSelectedListener overflowListener =
                    new OnPostOverFlowSelectedListener(adapter.context, post, 0, 0, false, adapter.blocklistInfo);
            overflow.setOnClickListener(overflowListener);
            // Hidden for posts not yet uploaded; the upload callbacks below also toggle it while
            // the upload runs.
            overflow.setVisibility(post.getId() < -1 ? View.GONE : View.VISIBLE);
            itemView.setOnLongClickListener(overflowListener);
        }

        /**
         * The users the backend lists as liking the post, after the likes made on this device
         * since; the signed-in user only while the post is liked.
         */
        private WhoLiked whoLiked(Post post) {
            // The local cache is keyed by the guide's product identifier; with no guide only the
            // backend list is used.
            WhoLiked local = adapter.guide != null
                    ? new WhoLikedCache(adapter.context, adapter.guide.getProductIdentifier()).getWhoHasLiked(post) : null;
            // Local users go first, then backend users not already present by equals, so a user in
            // both appears once.
            List<Attendee> users = new ArrayList<>();
            if (local != null && local.getUserList() != null) {
                users.addAll(local.getUserList());
            }
            if (post.getWhoLiked() != null && post.getWhoLiked().getUserList() != null) {
                for (Attendee user : post.getWhoLiked().getUserList()) {
                    // The signed-in user from the backend list is skipped while this device shows
                    // the post as unliked. Example: backend lists [A, me], local cache empty, post
                    // unliked here, result [A].
                    if (!users.contains(user) && (!AccountUtil.isCurrentUser(user.getId()) || LikeUtil.isLiked(adapter.context, post))) {
                        users.add(user);
                    }
                }
            }
            // Always returns a non-null WhoLiked, whose list may be empty.
            WhoLiked who = new WhoLiked();
            who.setUserList(users);
            return who;
        }

        @Override
        public void onPhotoUploadStarted() {
            overflow.setVisibility(View.GONE);
        }

        @Override
        public void onPhotoUploadComplete() {
            overflow.setVisibility(View.VISIBLE);
        }
    }

    /** A session card: its title and its sessions, each opening the session. */
    static class SessionCardViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final FeedSessionRecyclerView sessions;

        private final FeedItemAdapter<?> adapter;

        SessionCardViewHolder(FeedItemAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            title = itemView.findViewById(R.id.feedCardTitle);
            sessions = itemView.findViewById(R.id.feedCardSessions);
            // The card's sessions list vertically.
            sessions.setLayoutManager(new LinearLayoutManager(adapter.context));
        }

        /**
         * Rebuilds the rows on every bind from the guide's database; with no guide, database,
         * session or session ids the card shows its title over an empty list.
         */
        void bind(SessionCard card) {
            title.setText(CardViewHolder.sessionCardTitle(card.getCardViewType()));
            GuideDatabase database = adapter.guide != null ? adapter.guide.getDatabase(adapter.context) : null;
            List<ScheduleRowData> rows = new ArrayList<>();
            if (database != null && database.getSession() != null && card.getSessionIds() != null) {
                ScheduleRowDataFactory factory = new ScheduleRowDataFactory(LocalDate.now(), 0,
                        GlobalsUtil.getGuideDateTimeZone(), adapter.context, database.getSession().getGuideTrackDao(),
                        null, database.getSession().getGuideEventLocationDao());
                // Loads the card's sessions by id, sorted ascending by zoned start time string, so
                // display order follows that string rather than the order of getSessionIds; ids
                // without a matching event are dropped.
                List<GuideEvent> events = database.getSession().getGuideEventDao().queryBuilder()
                        .where(GuideEventDao.Properties.Id.in(card.getSessionIds()))
                        .orderAsc(GuideEventDao.Properties.GuideZonedStartTimeString).list();
                for (GuideEvent event : events) {
                    // initDates runs before fromGuideEvent so the row sees the event's dates in
                    // the guide's time zone.
                    event.initDates(GlobalsUtil.getGuideDateTimeZone());
                    rows.add(factory.fromGuideEvent(event,
                            new GuidebookDatabase(adapter.context).newAppSession().getMyScheduleItemDao(), false));
                }
            }
            // A new row adapter replaces the previous one on each bind.
            ScheduleRecyclerAdapter rowAdapter = new ScheduleRecyclerAdapter(adapter.context,
                    GlobalsUtil.getGuideDateTimeZone(), rows, true, true, false);
            // A tapped row opens EventDetailsActivity for the event at that position in this
            // guide, found through the row adapter.
            rowAdapter.setOnRowSelectionListener((context, position) -> context.startActivity(EventDetailsActivity.getIntent(
                    context, (long) adapter.guide.getGuideId(), rowAdapter.getItem(position).eventId)));
            sessions.setAdapter(rowAdapter);
        }
    }

    /** Sponsor and join-the-fun cards: a title, a line of text and, for sponsors, an image. */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;
        final ImageView image;

        private final FeedItemAdapter<?> adapter;

        CardViewHolder(FeedItemAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            title = itemView.findViewById(R.id.feedCardTitle);
            text = itemView.findViewById(R.id.feedCardText);
            image = itemView.findViewById(R.id.feedCardImage);
        }

        /**
         * Hiding the image and clearing the click first keeps a recycled holder from showing the
         * previous card's; only the branches below restore them.
         */
        void bind(final FeedCard card) {
            image.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            // The title formats the sponsor's name into SPONSORED_BY; the image loads and the row
            // opens the sponsor link only when those strings are non-empty.
            if (card instanceof Sponsor) {
                final Sponsor sponsor = (Sponsor) card;
                title.setText(adapter.context.getString(R.string.SPONSORED_BY, sponsor.getName()));
                text.setText(sponsor.getText());
                if (!TextUtils.isEmpty(sponsor.getImageUrl())) {
                    image.setVisibility(View.VISIBLE);
                    Picasso.with(adapter.context).load(sponsor.getImageUrl()).into(image);
                }
                if (!TextUtils.isEmpty(sponsor.getUrl())) {
                    // FLAG_ACTIVITY_NEW_TASK lets this start succeed even when the adapter's
                    // context is not an Activity.
                    itemView.setOnClickListener(v -> adapter.context.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getUrl()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                }
            } else if (card.getCardViewType() == FeedCard.CARD_VIEW_TYPE_JOIN_THE_FUN) {
                title.setText(R.string.FEED_JOIN_THE_FUN_TITLE);
                text.setText(R.string.FEED_JOIN_THE_FUN_MESSAGE);
                // Taps post a JOIN_THE_FUN FeedEvent carrying the card on the default EventBus,
                // handled by whichever subscriber is registered.
                itemView.setOnClickListener(v -> EventBus.getDefault().post(new FeedEvent(card, FeedEvent.EventType.JOIN_THE_FUN)));
            } else {
                // Any other card reaching this holder shows blank title and text and has no click.
                title.setText(null);
                text.setText(null);
            }
        }

        /**
         * Used by SessionCardViewHolder for its title; any unlisted type falls to the default and
         * gets the my-schedule title.
         */
        static int sessionCardTitle(int cardViewType) {
            switch (cardViewType) {
                case FeedCard.CARD_VIEW_TYPE_MOST_POPULAR_SESSION:
                    return R.string.FEED_MOST_POPULAR_SESSIONS;
                case FeedCard.CARD_VIEW_TYPE_UPCOMING_SESSION:
                    return R.string.FEED_UPCOMING_SESSIONS;
                case FeedCard.CARD_VIEW_TYPE_LIMITED_SPACE_SESSION:
                    return R.string.FEED_LIMITED_SPACE_SESSIONS;
                default:
                    return R.string.FEED_MY_SCHEDULE;
            }
        }
    }
}
