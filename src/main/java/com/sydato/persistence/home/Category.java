package com.sydato.persistence.home;

import com.google.gson.annotations.SerializedName;

/**
 * A category of guides on a space's home feed, such as "Conferences".
 */
public class Category {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * URL of the category's icon.
     */
    @SerializedName("icon")
    private String icon;

    /**
     * Whether the icon is a single-colour glyph the app tints with its theme colour.
     */
    @SerializedName("is_tintable")
    private boolean tintable;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isTintable() {
        return tintable;
    }
}
