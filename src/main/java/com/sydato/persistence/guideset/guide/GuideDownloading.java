package com.sydato.persistence.guideset.guide;

/**
 * A guide the set holds while its bundle is still being downloaded: it is listed, but it is not a
 * downloaded guide until the save completes and the stored {@link Guide} replaces it.
 */
public class GuideDownloading extends Guide {
}
