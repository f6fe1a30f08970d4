package com.sydato.persistence.spaces;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;

import java.io.File;

/**
 * Where the image files of the spaces on the device are kept. Each image of a space (such as its
 * icon, named "image") can be stored in several sizes, one file per size.
 */
public interface SpaceFilePersister {

    /**
     * The file that holds the given size of the named image of the space. The file need not exist
     * yet; its directory is created.
     */
    File getFileForImage(String spaceUid, String imageName, Image image);

    /**
     * The stored sizes of the named image of the space, as images whose urls point at their
     * files; empty when none is stored.
     */
    ImageSet getStoredImages(String spaceUid, String imageName);

    /**
     * Deletes every stored image of the space.
     */
    void deleteFiles(String spaceUid);
}
