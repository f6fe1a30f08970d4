/*
 * Answers the permission manager's question of which space is current by asking the spaces manager
 * on every call, so the answer follows later space switches; with no space selected the uid is
 * null.
 */
package com.sydato.android.util;

import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * The current space is the one the {@link SpacesManager} has selected.
 */
public class SpacesManagerCurrentSpaceProvider implements PermissionManager.CurrentSpaceProvider {

    private final SpacesManager spacesManager;

    public SpacesManagerCurrentSpaceProvider(SpacesManager spacesManager) {
        this.spacesManager = spacesManager;
    }

    @Override
    public String getCurrentSpaceUid() {
        Space space = spacesManager.getCurrentSpace();
        return space != null ? space.getUid() : null;
    }
}
