/*
 * Lets Push check whether a user may access a guide by delegating each userHasAccess call to
 * GuideAccessManager.get(), adding no logic of its own.
 */
package com.sydato.android.util;

import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.models.User;
import com.sydato.persistence.Push;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Answers guide access checks through {@link GuideAccessManager}.
 */
public class GuideAccessManagerGuideAccessProvider implements Push.GuideAccessProvider {

    @Override
    public boolean userHasAccess(Guide guide, User user) {
        return GuideAccessManager.get().hasAccess(guide, user);
    }

}
