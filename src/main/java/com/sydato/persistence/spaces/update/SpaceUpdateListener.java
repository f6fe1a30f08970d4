package com.sydato.persistence.spaces.update;

import com.sydato.persistence.Space;

/**
 * Hears how a {@link SpaceUpdater} check of a space ended.
 */
public interface SpaceUpdateListener {

    /**
     * The server has a newer version of space; updatedSpace is already stored in its place.
     */
    void onSpaceUpdated(Space space, Space updatedSpace);

    /**
     * The space is up to date, or the server could not be asked.
     */
    void onSpaceNotUpdated(Space space);
}
