/*
 * Shows a menu card that can list up to three child menu items of the card's own menu item.
 * setItem lets the base class fill the card, then builds the rows, the view-more link and the
 * selector background from the display type. For the low type, rows and the link are skipped or
 * hidden, and the icon and whole-card click go through the base class. Children are fetched by
 * guide id and parent id, ordered by rank, and every row uses the basic layout; images appear only
 * for high cards. Tapping a row opens it as a folder or navigates to its URL, depending on a check
 * made at tap time.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FolderCardView extends MenuItemCardView {
    private TextView viewMore;
    /**
     * Created once and attached in onFinishInflate; taps on the link go through the base class's
     * cardClick().
     */
    private View.OnClickListener viewMoreClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            cardClick();
        }
    };

    private ViewGroup listContainer;
    private LayoutInflater inflater;
    private View selectorBackground;

    public FolderCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewMore = findViewById(R.id.viewMore);
        listContainer = findViewById(R.id.listContainerView);
        selectorBackground = this.findViewById(R.id.selectorBackground);

        viewMore.setOnClickListener(viewMoreClickListener);
    }

    @Override
    public void setItem(MenuItemCard card) {
        // A null card is ignored, so the view keeps its previous content.
        if (null == card) {
            return;
        }

        super.setItem(card);

        setListItems(card);
        setViewMoreText(card);
        setSelectorBackground(card);
    }

    @Override
    protected void setIcon(MenuItemCard card) {
        // The base icon logic runs only for the low display type.
        if (card.isDisplayTypeLow()) {
            super.setIcon(card);
        }
    }

    @Override
    protected void onCardClick() {
        // Whole-card clicks are handled only for the low type; other types navigate through rows
        // and the link.
        if (card.isDisplayTypeLow()) {
            super.onCardClick();
        }
    }

    /**
     * High cards get the title formatted into a "view all" string, and others get plain view-more
     * text; the link is hidden for the low type.
     */
    private void setViewMoreText(final MenuItemCard card) {
        final String guideTitle = card.getTitle();
        final String viewAll = card.isDisplayTypeHigh()
                ? getResources().getString(R.string.VIEW_ALL_CARD_CONTENT, guideTitle)
                : getResources().getString(R.string.VIEW_MORE);

        viewMore.setVisibility(card.isDisplayTypeLow() ? View.GONE : View.VISIBLE);
        viewMore.setText(viewAll);
    }

    private void setListItems(MenuItemCard card) {
        // Low cards return without touching the container's visibility or its rows.
        if (card.isDisplayTypeLow()) {
            return;
        }

        GuideMenuItem menuItem = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId).getItem(card.getId());
        // A missing menu item returns before the container is cleared, so earlier rows stay.
        if (null == menuItem) {
            return;
        }

        final List<GuideMenuItem> items = createCardContent(menuItem, card);
        // Cleared so a reused view does not stack rows from an earlier card.
        listContainer.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            final GuideMenuItem item = items.get(i);
            addItem(item, card);
        }
    }

    /**
     * Children must match both this guide and the parent's id; the lowest Rank comes first and the
     * cap is three for every display type.
     */
    private List<GuideMenuItem> createCardContent(final GuideMenuItem menuItem, MenuItemCard card) {
        long parentId = menuItem.getId();
        return Persistence.GUIDE_SESSION.get(guideId).getGuideMenuItemDao().queryBuilder()
                .where(GuideMenuItemDao.Properties.GuideId.eq(guideId), GuideMenuItemDao.Properties.ParentId.eq(parentId))
                .orderAsc(GuideMenuItemDao.Properties.Rank)
                .limit(3)
                .list();
    }

    private void addItem(final GuideMenuItem menuItem, MenuItemCard card) {
        View listItem = createItemView();
        listItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // isFolder is checked when the row is tapped, not when it is built.
                if (isFolder(menuItem.getId())) {
                    FolderCardView.this.navigateToFolder(menuItem.getId());
                } else {
                    FolderCardView.this.navigateToUrl(menuItem.getUrl(), menuItem.getName());
                }

            }
        });

        TextView name         = (TextView) listItem.findViewById(R.id.name);
        ImageView imageIcon   = (ImageView) listItem.findViewById(R.id.imageIcon);

        boolean isDisplayTypeHigh = card.isDisplayTypeHigh();
        setName(name, menuItem.getName());
        // Passing null for non-high cards hides the icon, because its visibility follows the image
        // name.
        setImageIcon(imageIcon, isDisplayTypeHigh ? menuItem.getImage() : null);

        listContainer.addView(listItem);
    }

    /**
     * A null parent means the root's XML layout attributes are not applied.
     */
    private View createItemView() {
        return inflater.inflate(R.layout.item_menuitem_card_basic_list_item, null);
    }

    private void setImageIcon(final ImageView icon, final String imageName) {
        // An image loads only when the product identifier and image name are both present;
        // visibility depends only on the image name.
        if (!TextUtils.isEmpty(productIdentifier) && !TextUtils.isEmpty(imageName) && icon != null) {
            final Uri imageUri = GuideBundleFactory.get(productIdentifier, getContext()).getFileUri(imageName);

            Picasso.with(getContext().getApplicationContext())
                    .load(imageUri)
                    .fit()
                    .placeholder(R.drawable.trans)
                    .centerCrop()
                    .into(icon);
        }

        if (icon != null) {
            icon.setVisibility(TextUtils.isEmpty(imageName) ? View.GONE : View.VISIBLE);
        }
    }

    private void setName(final TextView name, final String text) {
        if (name != null) {
            name.setText(text);
            name.setVisibility(TextUtils.isEmpty(text) ?
                    View.GONE : View.VISIBLE);
        }
    }

    private void setSelectorBackground(final MenuItemCard card) {
        // Shown only for the low type, which is the only type that handles whole-card clicks.
        selectorBackground.setVisibility(card.isDisplayTypeLow() ? VISIBLE : GONE);
    }
}
