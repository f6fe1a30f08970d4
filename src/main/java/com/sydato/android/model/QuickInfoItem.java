package com.sydato.android.model;

/** One quick-info row of a guide's details (from the guide's quick-info JSON): icon file, title and text. */
public class QuickInfoItem {

    private String title;
    private String content;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getIcon() {
        return icon;
    }
}
