package com.sydato.persistence.spaces;

import com.sydato.persistence.Space;

import java.util.List;

/**
 * Keeps the spaces on the device.
 */
public interface SpaceDbPersister {

    /**
     * Every stored space, in the order they were first stored.
     */
    List<Space> loadAll();

    /**
     * Stores the space, replacing a stored space with the same uid.
     */
    void save(Space space);

    /**
     * Removes the stored space with the space's uid.
     */
    void delete(Space space);
}
