package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.attendees.blocklist.BlocklistInfo;
import com.sydato.models.User;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.persistence.guideset.guide.Guide;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** Rows of a guide's activity feed: an optional banner, then one row per card, or the empty view when there is none. */
public class FeedItemAdapter<T extends FeedCard> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Opens a user's profile from a row. */
    public interface OnUserClickListener {
        void onUserClick(User user);
    }

    /** One row: a card, or the banner or empty view (which carry no card). */
    public static class FeedItem {
        private final Object object;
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

    public static final int VIEW_TYPE_BANNER = 100;
    public static final int VIEW_TYPE_EMPTY = 101;

    public final List<FeedItem> itemList = new ArrayList<>();

    private final Context context;
    private final Guide guide;
    private final boolean showBanner;
    private final boolean userPostingDisabled;
    private final OnUserClickListener userClickListener;
    private BlocklistInfo blocklistInfo;

    public FeedItemAdapter(Context context, Guide guide, boolean showBanner, boolean userPostingDisabled,
                           OnUserClickListener userClickListener) {
        this.context = context;
        this.guide = guide;
        this.showBanner = showBanner;
        this.userPostingDisabled = userPostingDisabled;
        this.userClickListener = userClickListener;
    }

    public void setBlocklistInfo(BlocklistInfo blocklistInfo) {
        this.blocklistInfo = blocklistInfo;
        notifyDataSetChanged();
    }

    /** Replaces all cards; a null or empty list shows the empty view under the banner. */
    public void setAllItems(List<? extends T> cards) {
        itemList.clear();
        if (showBanner) {
            itemList.add(new FeedItem(null, VIEW_TYPE_BANNER));
        }
        if (cards != null) {
            for (T card : cards) {
                itemList.add(new FeedItem(card, card.getCardViewType()));
            }
        }
        if (cards == null || cards.isEmpty()) {
            itemList.add(new FeedItem(null, VIEW_TYPE_EMPTY));
        }
        notifyDataSetChanged();
    }

    /** Inserts a card at the position (clamped to the list), replacing the empty view. */
    public void addItem(T card, int viewType, int position) {
        removeEmptyItem();
        int index = Math.max(0, Math.min(position, itemList.size()));
        if (showBanner && index == 0 && !itemList.isEmpty()) {
            index = 1;
        }
        itemList.add(index, new FeedItem(card, viewType));
        notifyItemInserted(index);
    }

    public void changeItem(T card, int viewType, int position) {
        if (position >= 0 && position < itemList.size()) {
            itemList.set(position, new FeedItem(card, viewType));
            notifyItemChanged(position);
        }
    }

    /** Removes the card's row (a posting is matched by id); the last card's removal brings back the empty view. */
    public void removeItem(T card) {
        int index = indexOf(card);
        if (index == -1) {
            return;
        }
        itemList.remove(index);
        notifyItemRemoved(index);
        if (getAllObjects().isEmpty()) {
            itemList.add(new FeedItem(null, VIEW_TYPE_EMPTY));
            notifyItemInserted(itemList.size() - 1);
        }
    }

    public void removeMyScheduleItem() {
        int index = findSessionCardIndex(FeedCard.CARD_VIEW_TYPE_MY_SCHEDULE);
        if (index != -1) {
            removeItem((T) itemList.get(index).getObject());
        }
    }

    /** Position of the posting with this id, or -1. */
    public int findPostItemIndex(int postId) {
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
        for (int i = 0; i < itemList.size(); i++) {
            Object object = itemList.get(i).getObject();
            if (object instanceof SessionCard && ((SessionCard) object).getCardViewType() == cardViewType) {
                return i;
            }
        }
        return -1;
    }

    public List<FeedItem> getAllItems() {
        return itemList;
    }

    public List<FeedCard> getAllObjects() {
        List<FeedCard> cards = new ArrayList<>();
        for (FeedItem item : itemList) {
            if (item.getObject() instanceof FeedCard) {
                cards.add((FeedCard) item.getObject());
            }
        }
        return cards;
    }

    public List<SessionCard> getAllSessionCards() {
        List<SessionCard> cards = new ArrayList<>();
        for (FeedItem item : itemList) {
            if (item.getObject() instanceof SessionCard) {
                cards.add((SessionCard) item.getObject());
            }
        }
        return cards;
    }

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
            default:
                return new CardViewHolder(this, inflater.inflate(R.layout.view_feed_text_card, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = itemList.get(position).getObject();
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).title.setText(guide != null ? guide.getName() : null);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyFeedView) holder.itemView).configure(!userPostingDisabled);
        } else if (holder instanceof PostViewHolder && object instanceof Post) {
            ((PostViewHolder) holder).bind((Post) object);
        } else if (holder instanceof CardViewHolder && object instanceof FeedCard) {
            ((CardViewHolder) holder).bind((FeedCard) object);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        BannerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.feedBannerTitle);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** A user's post: author, text, photo (or the local bitmap while uploading), likes and the overflow menu. */
    static class PostViewHolder extends RecyclerView.ViewHolder {
        final TextView author;
        final TextView text;
        final ImageView image;
        final TextView likeCount;
        final ImageView overflow;

        private final FeedItemAdapter<?> adapter;

        PostViewHolder(FeedItemAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            author = itemView.findViewById(R.id.feedPostAuthor);
            text = itemView.findViewById(R.id.feedPostText);
            image = itemView.findViewById(R.id.feedPostImage);
            likeCount = itemView.findViewById(R.id.feedPostLikeCount);
            overflow = itemView.findViewById(R.id.feedPostOverflow);
        }

        void bind(final Post post) {
            final User user = post.getAuthor();
            author.setText(user != null ? user.getName(adapter.context) : null);
            author.setOnClickListener(user != null && adapter.userClickListener != null ? v -> adapter.userClickListener.onUserClick(user) : null);
            text.setText(post.getText());
            text.setVisibility(TextUtils.isEmpty(post.getText()) ? View.GONE : View.VISIBLE);

            if (post.getLocalBitmap() != null) {
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(post.getLocalBitmap());
            } else if (post.getPhoto() != null && !TextUtils.isEmpty(post.getPhoto().getUrl())) {
                image.setVisibility(View.VISIBLE);
                Picasso.with(adapter.context).load(post.getPhoto().getUrl()).into(image);
            } else {
                image.setVisibility(View.GONE);
            }

            int likes = post.getPhoto() != null ? post.getPhoto().getLikeCount() : post.getLikeCount();
            likeCount.setText(adapter.context.getString(R.string.FEED_LIKE_COUNT, likes));

            OnPostOverFlowSelectedListener overflowListener =
                    new OnPostOverFlowSelectedListener(adapter.context, post, 0, 0, false, adapter.blocklistInfo);
            overflow.setOnClickListener(overflowListener);
            itemView.setOnLongClickListener(overflowListener);
        }
    }

    /** Sponsor, join-the-fun and session cards: a title, a line of text and, for sponsors, an image. */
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

        void bind(final FeedCard card) {
            image.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            if (card instanceof Sponsor) {
                final Sponsor sponsor = (Sponsor) card;
                title.setText(adapter.context.getString(R.string.SPONSORED_BY, sponsor.getName()));
                text.setText(sponsor.getText());
                if (!TextUtils.isEmpty(sponsor.getImageUrl())) {
                    image.setVisibility(View.VISIBLE);
                    Picasso.with(adapter.context).load(sponsor.getImageUrl()).into(image);
                }
                if (!TextUtils.isEmpty(sponsor.getUrl())) {
                    itemView.setOnClickListener(v -> adapter.context.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getUrl()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                }
            } else if (card.getCardViewType() == FeedCard.CARD_VIEW_TYPE_JOIN_THE_FUN) {
                title.setText(R.string.FEED_JOIN_THE_FUN_TITLE);
                text.setText(R.string.FEED_JOIN_THE_FUN_MESSAGE);
                itemView.setOnClickListener(v -> EventBus.getDefault().post(new FeedEvent(card, FeedEvent.EventType.JOIN_THE_FUN)));
            } else if (card instanceof SessionCard) {
                title.setText(sessionCardTitle(card.getCardViewType()));
                List<Integer> sessionIds = ((SessionCard) card).getSessionIds();
                text.setText(adapter.context.getString(R.string.FEED_SESSION_COUNT, sessionIds != null ? sessionIds.size() : 0));
            } else {
                title.setText(null);
                text.setText(null);
            }
        }

        private int sessionCardTitle(int cardViewType) {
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
