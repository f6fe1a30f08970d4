/*
 * Reads the shared CURRENT_USER global on every call, so the answers follow later sign-ins and
 * sign-outs.
 */
package com.sydato.android.billing;

import com.sydato.persistence.util.GlobalsUtil;

/**
 * The signed-in user is {@link GlobalsUtil#CURRENT_USER}.
 */
public class GlobalsUtilUserProvider implements BillingUserProvider {

    @Override
    public boolean isLoggedIn() {
        return GlobalsUtil.CURRENT_USER != null;
    }

    @Override
    public Integer getUserId() {
        return GlobalsUtil.CURRENT_USER.getId();
    }
}
