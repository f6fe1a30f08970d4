package com.sydato.android.admin.util;

import android.content.Context;

/**
 * One row of the admin tools screen: a title, a line describing it, and what a tap opens.
 */
public abstract class AdminToolsAction {

    private final String title;
    private final String contentDescription;

    public AdminToolsAction(String title, String contentDescription) {
        this.title = title;
        this.contentDescription = contentDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    /**
     * Opens the screen of this tool.
     */
    public abstract void launchAction(Context context);
}
