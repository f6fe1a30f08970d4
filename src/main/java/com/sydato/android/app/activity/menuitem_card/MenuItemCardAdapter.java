/*
 * Maps each card's type string to one of four view-type ids, inflates the layout for that id, and
 * binds by handing the card to the inflated MenuItemCardView. getItemViewType and
 * onCreateViewHolder have to agree, since the id chosen in one picks the layout in the other; any
 * type not matched falls to the basic layout.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;

import java.util.List;

/** Lists the menu-item cards of the card home, one card view per card, its layout chosen by the card type. */
public class MenuItemCardAdapter extends RecyclerView.Adapter<MenuItemCardAdapter.CardViewHolder> {

    /**
     * Used only between getItemViewType and onCreateViewHolder, so their values need only be
     * distinct.
     */
    private static final int TYPE_BASIC = 0;
    private static final int TYPE_CUSTOM_LIST = 1;
    private static final int TYPE_FOLDER = 2;
    private static final int TYPE_TOUR = 3;

    /**
     * Held as passed, without a copy; changes to the list appear only after a notify call on the
     * adapter.
     */
    private final List<MenuItemCard> cards;

    public MenuItemCardAdapter(List<MenuItemCard> cards) {
        this.cards = cards;
    }

    @Override
    public int getItemViewType(int position) {
        String type = cards.get(position).getType();
        // The constant is compared first, so a null type falls through to TYPE_BASIC instead of
        // throwing; matching is case-sensitive, e.g. "Folder" gets the basic layout.
        if ("custom_list".equals(type)) {
            return TYPE_CUSTOM_LIST;
        } else if ("folder".equals(type)) {
            return TYPE_FOLDER;
        } else if ("tour".equals(type)) {
            return TYPE_TOUR;
        }
        return TYPE_BASIC;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TYPE_CUSTOM_LIST:
                layout = R.layout.view_menuitem_card_custom_list;
                break;
            case TYPE_FOLDER:
                layout = R.layout.view_menuitem_card_folder;
                break;
            case TYPE_TOUR:
                layout = R.layout.view_menuitem_card_tour;
                break;
            default:
                layout = R.layout.view_menuitem_card_basic;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Each card layout's root must be a MenuItemCardView, or this cast throws
        // ClassCastException.
        return new CardViewHolder((MenuItemCardView) view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.cardView.setItem(cards.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never binds or asks for a view type.
        return cards == null ? 0 : cards.size();
    }

    /** Holds one card view. */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        final MenuItemCardView cardView;

        CardViewHolder(MenuItemCardView cardView) {
            super(cardView);
            this.cardView = cardView;
        }
    }
}
