/*
 * One menu item's card: id, title and type are fixed at construction, while url, icon and display
 * type are optional and set through Builder. The display type defaults to "low", and the three
 * isDisplayType checks compare it ignoring case, so "HIGH" counts as high, but any value other
 * than low, medium or high makes all three false.
 */
package com.sydato.android.app.activity.menuitem_card;

/** A card on the menu-item card home: one root menu item, its card type and level of detail. */
public class MenuItemCard {

    private final long id;
    private final String title;
    private final String type;
    private String url;
    private String icon;
    /**
     * A builder call with null replaces this default, and then every isDisplayType check returns
     * false.
     */
    private String displayType = "low";

    public MenuItemCard(long id, String title, String type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isDisplayTypeLow() {
        return "low".equalsIgnoreCase(displayType);
    }

    public boolean isDisplayTypeMedium() {
        return "medium".equalsIgnoreCase(displayType);
    }

    public boolean isDisplayTypeHigh() {
        return "high".equalsIgnoreCase(displayType);
    }

    public static class Builder {
        /**
         * Setters write straight into this one card and build() returns that same object, so a
         * setter called after build() still changes the built card, and two builds give one
         * instance.
         */
        private final MenuItemCard card;

        /**
         * type is later matched by MenuItemCardAdapter against "custom_list", "folder" and "tour".
         */
        public Builder(long id, String title, String type) {
            card = new MenuItemCard(id, title, type);
        }

        public Builder url(String url) {
            card.url = url;
            return this;
        }

        public Builder icon(String icon) {
            card.icon = icon;
            return this;
        }

        public Builder displayType(String displayType) {
            card.displayType = displayType;
            return this;
        }

        public MenuItemCard build() {
            return card;
        }
    }
}
