/*
 * Answers the space layer's login question by delegating to the app-wide session-state singleton.
 */
package com.sydato.android.spaces;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.spaces.SessionStateHelper;

public class GuidebookSessionStateHelper implements SessionStateHelper {
    @Override
    public boolean isUserLoggedIn() {
        return BaseSessionState.getInstance().isUserLoggedIn();
    }
}
