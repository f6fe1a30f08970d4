/*
 * Displays one menu item card as a tappable title and icon, and turns a tap into navigation plus
 * an analytics event. On construction it finds the hosting activity and reads the guide id and
 * product identifier from its intent extras. It then uses that guide id to get bundle and menu
 * item persistence, so those lookups depend on the extras being read first. onFinishInflate binds
 * the child views and the click listener, and setItem must come after it to fill them. A tap goes
 * through the overridable onCardClick into cardClick, which opens the side-menu folder for folder
 * items or launches the item's URL otherwise, then tracks the launch.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerView;
import com.sydato.android.app.activity.guide.container.menu.MenuView;
import com.sydato.android.controller.urilauncher.GuideUriParser;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.io.File;

public class MenuItemCardView extends LinearLayout {
    protected long guideId;
    protected String productIdentifier;

    private View cardView;
    private TextView titleView;
    private ImageView iconView;
    protected MenuItemCard card;

    private final BundlePersistence bundlePersistence;
    private final MenuItemsPersistence menuItemsPersistence;

    public MenuItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The activity must be set before extractExtras, which reads its intent.
        this.activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        extractExtras();

        bundlePersistence = Persistence.BUNDLE_PERSISTENCE.get(guideId);
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
    }

    /**
     * Returns early on a missing intent or missing extras. A guide absent from the extras gives
     * guideId 0 and an empty product identifier, while a RuntimeException during parsing leaves
     * both at their field defaults (0 and null).
     */
    private void extractExtras() {
        if (activity.getIntent() == null) { return; }
        Bundle extras = activity.getIntent().getExtras();
        if (extras == null) { return; }

        try {
            GuideParams guideParams = new GuideParams(extras);
            Guide guide = guideParams.getGuide();
            productIdentifier = guide != null
                    ? guideParams.getGuide().getProductIdentifier() : "";
            guideId = guide != null ? guide.getGuideId() : 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reported type is the module parsed out of the item's URL, not the item's purpose.
     */
    private String getItemType(GuideMenuItem item) {
        return new GuideUriParser(getContext()).getModuleFromUrl(item.getUrl());
    }

    /**
     * Looks the item up again by id so the event carries its purpose and its URL-derived type; an
     * id with no stored item sends no event.
     */
    private void trackMenuItemLaunch(long menuItemId) {
        GuideMenuItem item = menuItemsPersistence.getItem(menuItemId);
        if (item != null) {
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("GuideMenuItemLaunch")
                    .addProperty("menuitem_id", item.getId())
                    .addProperty("menuitem_type", getItemType(item))
                    .addProperty("menuitem_purpose", item.getPurpose())
                    .addProperty("guide_id", guideId)
                    .addProperty("context", "menu_item_cards")
                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    /**
     * The launch is tracked after navigation in both branches, and nothing happens before setItem
     * has stored a card.
     */
    protected void cardClick() {
        if (card != null) {
            long menuItemId = card.getId();
            if (isFolder(menuItemId)) {
                navigateToFolder(menuItemId);
            } else {
                navigateToUrl(card.getUrl(), card.getTitle());
            }
            trackMenuItemLaunch(card.getId());
        }
    }

    /**
     * Returns an empty string when the item has no URL; when the URL lacks the parameter,
     * Uri.getQueryParameter yields null instead.
     */
    protected String getMenuItemParameter(GuideMenuItem item, String parameter) {
        String queryParameter = "";
        String url = item.getUrl();
        if (!TextUtils.isEmpty(url)) {
            queryParameter = Uri.parse(url).getQueryParameter(parameter);
        }
        return queryParameter;
    }

    /**
     * Compares the stored purpose case-insensitively against "Folder"; unknown ids and null
     * purposes count as not a folder.
     */
    protected boolean isFolder(long menuItemId) {
        GuideMenuItem item = menuItemsPersistence.getItem(menuItemId);
        if (item != null) {
            String purpose = item.getPurpose();
            if (purpose == null) { return false; }
            return purpose.equalsIgnoreCase("Folder");
        }
        return false;
    }

    // Opens the side menu drawer and enters the given folder
    protected void navigateToFolder(long menuItemId) {
        try {
            // Relies on the activity layout holding a ContainerView with id folder. A host that is
            // not an AppCompatActivity, or a view of another type, throws ClassCastException,
            // which is caught so the tap does nothing.
            ContainerView containerView = (ContainerView) ((AppCompatActivity) activity).findViewById(R.id.folder);
            if (containerView != null) {
                MenuView scrollView = containerView.findViewById(R.id.scroll_view);
                if (scrollView != null) {
                    scrollView.enterFolder(menuItemId);
                }
                // The drawer opens even when the menu view is not found, just without entering the
                // folder.
                containerView.openDrawer(GravityCompat.START);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by subclasses that navigate from their own controls instead of through cardClick.
     */
    protected void navigateToMenuItem(long menuItemId, String url, String title) {
        navigateToUrl(url, title);
        trackMenuItemLaunch(menuItemId);
    }

    protected void navigateToUrl(String url, String title) {
        if (TextUtils.isEmpty(url)) { return; }
        try {
            // When UriLauncher returns no intent, nothing is started.
            Intent intent = UriLauncher.getIntent(url, activity);
            if (intent != null) {
                intent.putExtra("title", title);
                // The guide id is sent as an int, so the long is narrowed.
                intent.putExtra("guideId", (int) guideId);
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            CrashLogger.logException(e);
            e.printStackTrace();
        } catch (RuntimeException e) {
            CrashLogger.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Routes through onCardClick so subclasses can replace the tap behaviour; TourOverviewCardView
     * makes it a no-op.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCardClick();
        }
    };

    protected void onCardClick() {
        cardClick();
    }

    private final ObservableActivity activity;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist in the inflated layout; the click listener goes on cardView, not on
        // this view itself.
        cardView = findViewById(R.id.cardView);
        titleView = (TextView) findViewById(R.id.titleView);
        iconView = (ImageView) findViewById(R.id.iconView);

        cardView.setOnClickListener(cardClickListener);
    }

    protected void setIcon(MenuItemCard card) {
        String image = card.getIcon();
        // The icon is hidden only for an empty image name; a named image whose file is not found
        // stays visible but gets nothing loaded.
        iconView.setVisibility(TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE);
        File iconFile = bundlePersistence.getImageAsFile(productIdentifier, image);
        if (iconFile != null) {
            Picasso.with(getContext())
                    .load(iconFile)
                    .placeholder(R.drawable.trans)
                    .into(iconView);
        }
    }

    /**
     * Call only after inflation, since the title and icon views are bound in onFinishInflate.
     */
    public void setItem(MenuItemCard item) {
        card = item;
        setTitle(item);
        setIcon(item);
    }

    protected void setTitle(MenuItemCard item) {
        titleView.setText(item.getTitle());
    }
}
