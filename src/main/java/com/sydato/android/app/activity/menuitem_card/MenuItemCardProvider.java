/*
 * Builds the list of cards shown for a guide's root menu items. generateCards resets the shared
 * cardList and puts a placeholder card first. It then walks the root items from the guide's menu
 * persistence and parses each item's display options into a level of detail. Items with no level
 * are skipped, and every other level is lowered to what the item's type supports before a card is
 * built. Each call rebuilds and returns the same list instance.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.text.TextUtils;

import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MenuItemCardProvider {
    private final MenuItemsPersistence menuItemsPersistence;
    private final DisplayOptionsParser displayOptionsParser;

    /**
     * Keys are lowercase and the lookup is case-sensitive, so a parsed value such as "High" yields
     * null and that item gets no card.
     */
    private static final Map<String, String> LEVEL_OF_DETAIL_MAP = new HashMap<String, String>() {
        {
            put("low", "low");
            put("medium", "medium");
            put("high", "high");
        }
    };

    /**
     * Maps a menu item purpose to a card type; any other purpose yields null, which is in neither
     * LOD set and so always ends up at low detail.
     */
    private static final Map<String, String> MENU_ITEM_TYPE_MAP = new HashMap<String, String>() {
        {
            put("Custom List", "custom_list");
            put("Tour", "tour");
            put("Folder", "folder");
        }
    };

    // Card types that support the high level of detail
    private static final Set<String> LOD_HIGH = new HashSet<String>() {
        {
            add("custom_list");
            add("tour");
            add("folder");
        }
    };

    // Card types that support the medium level of detail
    private static final Set<String> LOD_MEDIUM = new HashSet<String>() {
        {
            add("custom_list");
            add("folder");
        }
    };

    /**
     * Reused across generateCards calls, so a list returned earlier is cleared and refilled by the
     * next call.
     */
    private List<MenuItemCard> cardList = new ArrayList<>();

    public MenuItemCardProvider(long guideId) {
        this.menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        this.displayOptionsParser = new DisplayOptionsParser();
    }

    /**
     * Items whose level resolves to null or empty get no card; the others get a card whose display
     * type is capped by getSupportedDisplayType.
     */
    private void createCardsFromMenuItems() {
        List<GuideMenuItem> rootItems = menuItemsPersistence.getRootMenuItems();
        for (GuideMenuItem guideMenuItem : rootItems) {
            String levelOfDetail = getDisplayType(guideMenuItem);
            if (!TextUtils.isEmpty(levelOfDetail)) {
                String menuItemType = MENU_ITEM_TYPE_MAP.get(guideMenuItem.getPurpose());
                String displayType = getSupportedDisplayType(menuItemType, levelOfDetail);
                MenuItemCard.Builder builder = new MenuItemCard
                        .Builder(guideMenuItem.getId(), guideMenuItem.getName(), menuItemType)
                        .url(guideMenuItem.getUrl())
                        .icon(guideMenuItem.getImage())
                        .displayType(displayType);
                cardList.add(builder.build());
            }
        }
    }

    /**
     * Returns null for a missing, empty or "none" level (in any case), otherwise the lowercase
     * value from LEVEL_OF_DETAIL_MAP.
     */
    private String getDisplayType(GuideMenuItem guideMenuItem) {
        JSONObject displayOptions = displayOptionsParser.parseDisplayOptions(guideMenuItem);
        String levelOfDetail = displayOptionsParser.getLevelOfDetail(displayOptions);
        if (TextUtils.isEmpty(levelOfDetail) || "none".equalsIgnoreCase(levelOfDetail)) {
            return null;
        }

        return LEVEL_OF_DETAIL_MAP.get(levelOfDetail);
    }

    /**
     * Downgrades a requested level the type cannot show. A tour asking for medium gets low,
     * because only custom lists and folders are in LOD_MEDIUM, while a folder asking for high
     * keeps high.
     */
    private String getSupportedDisplayType(String menuItemType, String displayType) {
        if ("high".equalsIgnoreCase(displayType) && LOD_HIGH.contains(menuItemType)) {
            return "high";
        } else if ("medium".equalsIgnoreCase(displayType) && LOD_MEDIUM.contains(menuItemType)) {
            return "medium";
        } else {
            return "low";
        }
    }

    protected List<MenuItemCard> generateCards() {
        cardList.clear();

        // The placeholder with id -1 always sits at index 0, ahead of the menu item cards.
        MenuItemCard placeHolderCard = new MenuItemCard(-1, "", "basic");
        cardList.add(placeHolderCard);

        createCardsFromMenuItems();
        return cardList;
    }
}
