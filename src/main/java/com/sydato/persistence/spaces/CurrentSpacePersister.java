package com.sydato.persistence.spaces;

import androidx.annotation.Nullable;

/**
 * Remembers which space is current across launches, and knows the app's default space.
 */
public interface CurrentSpacePersister {

    /**
     * The uid of the space last made current, or null when none was.
     */
    @Nullable
    String getCurrentSpaceUid();

    void setCurrentSpaceUid(String spaceUid);

    /**
     * The uid of the space the app is built for, which is current until another is chosen.
     */
    String getDefaultSpaceUid();
}
