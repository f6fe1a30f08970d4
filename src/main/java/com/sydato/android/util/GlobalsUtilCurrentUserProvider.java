/*
 * Answers the persistence and permission layers' current-user lookups from one shared global
 * field.
 */
package com.sydato.android.util;

import com.sydato.models.User;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.CurrentUserProvider;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * The signed-in user is the one {@link GlobalsUtil#CURRENT_USER} holds.
 */
public class GlobalsUtilCurrentUserProvider implements CurrentUserProvider, PermissionManager.CurrentUserProvider {

    @Override
    public User getCurrentUser() {
        // Read per call, so sign-in changes show at once; null passes through.
        return GlobalsUtil.CURRENT_USER;
    }
}
