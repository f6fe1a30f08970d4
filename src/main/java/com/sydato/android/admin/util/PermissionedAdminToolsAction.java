package com.sydato.android.admin.util;

import com.sydato.models.GBPermission;
import com.sydato.persistence.guide.GuideMenuItem;

/**
 * An admin tool that belongs to a guide menu item and is offered only to users holding a guide
 * permission.
 */
public abstract class PermissionedAdminToolsAction extends AdminToolsAction {

    private final GuideMenuItem item;

    public PermissionedAdminToolsAction(GuideMenuItem item, String title, String contentDescription) {
        super(title, contentDescription);
        this.item = item;
    }

    public GuideMenuItem getItem() {
        return item;
    }

    /**
     * @return the permission a user needs in the guide to use this tool
     */
    public abstract GBPermission getRequiredPermission();
}
