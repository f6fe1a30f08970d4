package com.sydato.persistence.home;

/**
 * A home guide whose bundle is being downloaded, with the download's progress.
 */
public class HomeGuideDownloading extends HomeGuide {

    /**
     * Size of the bundle in bytes, once the download knows it; 0 before.
     */
    private long size;

    /**
     * The part downloaded so far, from 0 to 1.
     */
    private float downloaded;

    public void setSize(long size) {
        this.size = size;
    }

    public float getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(float downloaded) {
        this.downloaded = downloaded;
    }
}
