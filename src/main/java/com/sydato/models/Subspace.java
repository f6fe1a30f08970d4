package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * The short form of a space, as listed in space search results and linked from guides.
 */
public class Subspace {

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    @SerializedName("icon_image")
    private ImageSet iconImage;

    public Subspace() {
    }

    public Subspace(String uid, String name, ImageSet iconImage) {
        this.uid = uid;
        this.name = name;
        this.iconImage = iconImage;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public ImageSet getIconImage() {
        return iconImage;
    }
}
