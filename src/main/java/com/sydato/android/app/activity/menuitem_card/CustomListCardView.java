package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.util.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomListCardView extends MenuItemCardView {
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

    /**
     * The inflater is kept for inflating one row per POI in createItemView.
     */
    public CustomListCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewMore = (TextView) this.findViewById(R.id.viewMore);
        listContainer = (ViewGroup) this.findViewById(R.id.listContainerView);
        selectorBackground = this.findViewById(R.id.selectorBackground);

        viewMore.setOnClickListener(viewMoreClickListener);
    }

    @Override
    public void setItem(final MenuItemCard card) {
        // A null card is ignored, so the view keeps whatever it showed before.
        if (null == card) {
            return;
        }

        // The base class fills its content first; the helpers below then read the card's display
        // type.
        super.setItem(card);

        setListItems(card);
        setViewMoreText(card);
        setSelectorBackground(card);
    }

    /**
     * The base icon logic runs only for the low display type.
     */
    @Override
    protected void setIcon(final MenuItemCard card) {
        if (card.isDisplayTypeLow()) {
            super.setIcon(card);
        }
    }

    /**
     * Whole-card clicks are handled only for the low type; other types navigate through rows and
     * the view-more link.
     */
    @Override
    protected void onCardClick() {
        if (card.isDisplayTypeLow()) {
            super.onCardClick();
        }
    }

    /**
     * The high type formats the card title into a "view all" string, and any other type uses the
     * plain view-more text. The link is hidden for the low type even though its text is still set.
     */
    private void setViewMoreText(final MenuItemCard card) {
        final String guideTitle = card.getTitle();
        final String viewAll = card.isDisplayTypeHigh()
                ? getResources().getString(R.string.VIEW_ALL_CARD_CONTENT, guideTitle)
                : getResources().getString(R.string.VIEW_MORE);

        viewMore.setVisibility(card.isDisplayTypeLow() ? View.GONE : View.VISIBLE);
        viewMore.setText(viewAll);
    }

    private void setListItems(final MenuItemCard card) {
        // Visibility is set before the early return so that low cards still hide the container.
        listContainer.setVisibility(card.isDisplayTypeLow() ? GONE : VISIBLE);
        if (card.isDisplayTypeLow()) {
            return;
        }

        GuideMenuItem menuItem = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId).getItem(card.getId());
        // A missing menu item returns before removeAllViews, so any rows already in the container
        // stay.
        if (null == menuItem) {
            return;
        }

        final List<GuidePoi> items = createCardContent(menuItem, card);
        // Cleared first so a reused view does not stack rows from an earlier card.
        listContainer.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            final GuidePoi item = items.get(i);

            // Only high cards with two or more POIs get a divider, placed before the last row.
            // With two POIs the order is row, divider, row, and with one POI no divider is added.
            if (items.size() > 1 && i == items.size() - 1 && card.isDisplayTypeHigh()) {
                listContainer.addView(createDivider());
            }

            addItem(item, card);
        }
    }

    /**
     * Matches POIs whose Categories value equals the menu item's category parameter, lowest Rank
     * first, capped at 2 for high cards and 3 for others.
     */
    private List<GuidePoi> createCardContent(final GuideMenuItem menuItem, MenuItemCard card) {
        String category = getMenuItemParameter(menuItem, "category");
        return Persistence.GUIDE_SESSION.get(guideId).getGuidePoiDao().queryBuilder()
                .where(GuidePoiDao.Properties.Categories.eq(category))
                .orderAsc(GuidePoiDao.Properties.Rank)
                .limit(card.isDisplayTypeHigh() ? 2 : 3)
                .list();
    }

    private void addItem(final GuidePoi item, MenuItemCard card) {
        View listItem = createItemView(card);
        // The URL is built once per row and captured by the click listener, with the row's name
        // passed along.
        final String url = getUrl(item.getId());

        listItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                CustomListCardView.this.navigateToUrl(url, item.getName());
            }
        });

        TextView name         = (TextView) listItem.findViewById(R.id.name);
        TextView description  = (TextView) listItem.findViewById(R.id.description);
        ImageView imageIcon   = (ImageView) listItem.findViewById(R.id.imageIcon);
        TextView subtext      = (TextView) listItem.findViewById(R.id.subtext);
        View rowDivider       = listItem.findViewById(R.id.rowDivider);

        // High rows show the image, the tag-stripped description and the POI name as subtext, with
        // the name view hidden. Other rows show only the name.
        if (card.isDisplayTypeHigh()) {
            setName(name, null);
            setImageIcon(imageIcon, item.getImageString());
            setDescriptionText(description, item.getDescription());
            setSubText(subtext, item.getName());

            // The expanded layout shows no row divider
            if (null != rowDivider) {
                rowDivider.setVisibility(View.GONE);
            }
        } else {
            setName(name, item.getName());
            setImageIcon(imageIcon, null);
            setDescriptionText(description, null);
            // An empty string hides the subtext just as null does, because visibility is decided
            // with TextUtils.isEmpty.
            setSubText(subtext, "");
        }

        listContainer.addView(listItem);
    }

    /**
     * Medium cards use the basic row layout. Any other type that reaches here uses the custom one,
     * since low cards return early in setListItems. With a null parent, the root's layout
     * attributes from the XML are not applied.
     */
    private View createItemView(MenuItemCard card) {
        if (card.isDisplayTypeMedium()) {
            return inflater.inflate(R.layout.item_menuitem_card_basic_list_item, null);
        }

        return inflater.inflate(R.layout.item_menuitem_card_custom_list_item, null);
    }

    /**
     * Builds a keyline the height of row_divider_height. It is inset 75dp from the left and has
     * 10dp of margin above and below.
     */
    private View createDivider() {
        final ImageView row = new ImageView(getContext());
        final int padding_top = DisplayUtil.dpToPx(getContext(), 10);
        final int padding_small = DisplayUtil.dpToPx(getContext(), 75);

        final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.row_divider_height)
        );

        params.setMargins(padding_small, padding_top, 0, padding_top);
        row.setLayoutParams(params);
        row.setBackgroundResource(R.color.row_keyline);
        return row;
    }

    private void setImageIcon(final ImageView icon, final String imageName) {
        // An image is loaded only when both the product identifier and the image name are present;
        // the icon's visibility depends only on the image name.
        if (!TextUtils.isEmpty(productIdentifier) && !TextUtils.isEmpty(imageName) && icon != null) {
            final Uri imageUri = GuideBundleFactory.get(productIdentifier, getContext()).getFileUri(imageName);

            // fit() waits until the view is measured; the transparent placeholder shows while the
            // file loads.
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

    private void setSubText(final TextView subText, final String text) {
        // Text is written only when it is non-empty; empty or null text just hides the view.
        if (subText != null && !TextUtils.isEmpty(text)) {
            subText.setText(text);
        }

        if (subText != null) {
            subText.setVisibility(TextUtils.isEmpty(text) ?
                    View.GONE : View.VISIBLE);
        }
    }

    private void setName(final TextView name, final String text) {
        if (name != null) {
            name.setText(text);
            name.setVisibility(TextUtils.isEmpty(text) ?
                    View.GONE : View.VISIBLE);
        }
    }

    private void setDescriptionText(final TextView description, final String text) {
        if (!TextUtils.isEmpty(text) && description != null) {
            try {
                // Removes anything between angle brackets and trims the result. For example,
                // "<b>Open</b> daily " becomes "Open daily".
                description.setText(text.replaceAll("<[^>]+>", "").trim());
            } catch (final NullPointerException e) {
                e.printStackTrace();
            }
        }

        if (description != null) {
            description.setVisibility(TextUtils.isEmpty(text) ?
                    View.GONE : View.VISIBLE);
        }
    }

    private String getUrl(final long id) {
        return "gb://guide/" + guideId + "/poi/?id=" + id;
    }

    private void setSelectorBackground(final MenuItemCard card) {
        // Shown only for the low type, which is the only type that handles whole-card clicks.
        selectorBackground.setVisibility(card.isDisplayTypeLow() ? VISIBLE : GONE);
    }
}
