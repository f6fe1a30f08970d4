/*
 * Shows the closing page of a tour: an HTML concluding message, up to two action buttons built
 * from menu items the tour names, and a close control. The constructor reads the guide id from the
 * hosting activity's intent and opens that guide's menu-item store. onFinishInflate then binds the
 * child views, and refresh relies on those bindings. refresh stores the tour and fills the text,
 * buttons and footer. The button listeners look up the menu item again from the stored tour when
 * tapped, record an analytics event and a tour metric, then launch the item's URL, while the close
 * control calls onNextClicked on the page listener.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.controller.urilauncher.GuideUriParser;
import com.sydato.android.view.GBWebView;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.router.UriLauncher;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class TourConclusionView extends RelativeLayout implements NavigationPageView {

    private final ObservableActivity activity;
    private final MenuItemsPersistence menuItemsPersistence;
    private View footer;
    private GBWebView conclusionTextView;
    private ComponentButton conclusionActionOne;
    private ComponentButton conclusionActionTwo;
    private GuideTour tour;
    private TourMetrics tourMetrics = new TourMetrics();
    private long guideId;

    private NavigationPageClickListener pageClickListener;

    public TourConclusionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor there is no real activity or intent, so both final fields are set
        // to null and no lookups run.
        if (isInEditMode()) {
            activity = null;
            menuItemsPersistence = null;
            return;
        }

        // findActivity resolves the hosting activity from a possibly wrapped context, and the cast
        // requires that activity to be an ObservableActivity.
        activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        // extractExtras has to run before the persistence lookup below because it sets guideId;
        // without a guide in the extras, guideId stays 0 and the store for guide 0 is opened.
        extractExtras();

        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
    }

    /**
     * Reads the Guide through GuideParams from the start intent's extras and sets guideId to its
     * id, or to 0 when there is no guide; a RuntimeException while parsing is printed and
     * swallowed, leaving guideId unchanged.
     */
    private void extractExtras() {
        Intent startIntent = activity.getIntent();
        if (startIntent == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            try {
                Guide guide = (new GuideParams(extras)).getGuide();
                guideId = guide != null ? guide.getGuideId() : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null tour; a null first-action id is mapped to 0 and still passed to
     * getItem, so the result then depends on what the store returns for id 0.
     */
    private GuideMenuItem getConclusionMenuItemOne(GuideTour tour) {
        GuideMenuItem menuItem = null;

        if (tour != null) {
            Integer menuItemId = tour.getConclusionActionMenuItemId1();
            menuItem = menuItemsPersistence.getItem(menuItemId != null ? menuItemId : 0);
        }

        return menuItem;
    }

    /**
     * Unlike the first slot, a null second-action id returns null at once without querying the
     * store.
     */
    private GuideMenuItem getConclusionMenuItemTwo(GuideTour tour) {
        GuideMenuItem menuItem = null;

        if (tour != null) {
            Integer menuItemId = tour.getConclusionActionMenuItemId2();
            if (menuItemId == null) {
                return null;
            }
            menuItem = menuItemsPersistence.getItem(menuItemId);
        }

        return menuItem;
    }

    /**
     * The analytics "menuitem_type" value is the module name GuideUriParser extracts from the
     * item's URL.
     */
    private String getItemType(GuideMenuItem item) {
        GuideUriParser uriParser = new GuideUriParser(getContext());
        return uriParser.getModuleFromUrl(item.getUrl());
    }

    /**
     * Null or empty URIs are ignored; UriLauncher builds the intent, the item name travels as the
     * "title" extra, and any exception from building or starting it goes to CrashLogger instead of
     * failing the tap.
     */
    private void navigateToUrl(String uri, String title) {
        if (TextUtils.isEmpty(uri)) return;

        try {
            Intent intent = UriLauncher.getIntent(uri, activity);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The check image depends on the current space: the guidebook space uses its own drawable,
        // and any other space gets the generic drawable tinted with the primary icon color.
        ImageView conclusionImage = (ImageView) findViewById(R.id.conclusionImage);
        if (AppThemeUtil.isGuidebookSpace(getContext(), SpacesManager.get().getCurrentSpace())) {
            conclusionImage.setImageResource(R.drawable.empty_check_gb);
        } else {
            conclusionImage.setImageDrawable(DrawableUtil.tint(getContext(), R.drawable.empty_check, R.color.app_bgd_icon_primary));
        }

        footer = findViewById(R.id.footer);

        conclusionTextView = (GBWebView) findViewById(R.id.conclusionText);
        // guideId was already set by the constructor, so the web view gets the guide from the
        // intent.
        conclusionTextView.setGuide(guideId);

        conclusionActionOne = findViewById(R.id.conclusionActionOne);
        conclusionActionTwo = findViewById(R.id.conclusionActionTwo);

        // The listener fields are initialised during construction, so they exist by the time
        // inflation finishes.
        conclusionActionOne.setOnClickListener(conclusionActionOneClickListener);
        conclusionActionTwo.setOnClickListener(conclusionActionTwoClickListener);

        // The close control advances through the page listener and does nothing if none has been
        // set.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (pageClickListener != null) {
                pageClickListener.onNextClicked();
            }
        });
    }

    /**
     * A null tour is stored but leaves the previous text and buttons on screen; the click
     * listeners then find no menu item and do nothing.
     */
    public void refresh(GuideTour tour) {
        this.tour = tour;
        if (this.tour != null) {
            setConclusionText(tour);
            setConclusionActionOne(tour);
            setConclusionActionTwo(tour);
            setFooterVisibility(tour);
        }
    }

    private void setConclusionActionOne(GuideTour tour) {
        GuideMenuItem menuItem = getConclusionMenuItemOne(tour);

        // Without a menu item the button is removed from layout and its text cleared to empty.
        conclusionActionOne.setVisibility(menuItem != null ? View.VISIBLE : View.GONE);

        String menuItemName = menuItem != null ? menuItem.getName() : "";
        conclusionActionOne.setText(menuItemName);
    }

    private void setConclusionActionTwo(GuideTour tour) {
        GuideMenuItem menuItem = getConclusionMenuItemTwo(tour);

        conclusionActionTwo.setVisibility(menuItem != null ? View.VISIBLE : View.GONE);

        String menuItemName = menuItem != null ? menuItem.getName() : "";
        conclusionActionTwo.setText(menuItemName);
    }

    private void setConclusionText(GuideTour tour) {
        String message = "";

        // A missing or empty message loads an empty HTML document, replacing any earlier text.
        if (!TextUtils.isEmpty(tour.getConcludingMessage())) {
            message = tour.getConcludingMessage();
        }

        conclusionTextView.loadData(message, "text/html", "UTF-8", GBWebView.EVENTDETAIL);
    }

    /**
     * The footer is shown when at least one slot resolves to a menu item; both lookups run again
     * here, separately from the button setters.
     */
    private void setFooterVisibility(GuideTour tour) {
        GuideMenuItem menuItemOne = getConclusionMenuItemOne(tour);
        GuideMenuItem menuItemTwo = getConclusionMenuItemTwo(tour);
        if (menuItemOne == null && menuItemTwo == null) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports slot 1 to the tour metrics; the order is analytics event, then metric, then
     * navigation.
     */
    private final OnClickListener conclusionActionOneClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final GuideMenuItem menuItem = getConclusionMenuItemOne(tour);

            if (menuItem != null) {
                trackMenuItemLaunch(menuItem);
                tourMetrics.trackTourConcludingActionTap(tour.getId(), 1, menuItem.getName());
                navigateToUrl(menuItem.getUrl(), menuItem.getName());
            }
        }
    };

    /**
     * Same flow as the first action, reported as slot 2.
     */
    private final OnClickListener conclusionActionTwoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final GuideMenuItem menuItem = getConclusionMenuItemTwo(tour);

            if (menuItem != null) {
                trackMenuItemLaunch(menuItem);
                tourMetrics.trackTourConcludingActionTap(tour.getId(), 2, menuItem.getName());
                navigateToUrl(menuItem.getUrl(), menuItem.getName());
            }
        }
    };

    /**
     * Sends a "GuideMenuItemLaunch" event with context "tour_completion" under
     * GlobalsUtil.GUIDE_OWNER_ID, using the guideId read from the intent.
     */
    private void trackMenuItemLaunch(GuideMenuItem menuItem) {
        if (menuItem != null) {
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("GuideMenuItemLaunch")
                    .addProperty("menuitem_id", menuItem.getId())
                    .addProperty("menuitem_type", getItemType(menuItem))
                    .addProperty("menuitem_purpose", menuItem.getPurpose())
                    .addProperty("guide_id", guideId)
                    .addProperty("context", "tour_completion")
                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    /**
     * These NavigationPageView callbacks do nothing on the conclusion page.
     */
    @Override
    public void onNextPage() {}

    @Override
    public void onSkipToStop() {}

    @Override
    public void onPageSelected() {}

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener clickListener) {
        pageClickListener = clickListener;
    }
}
