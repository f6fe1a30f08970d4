package com.sydato.persistence.guide;

/**
 * What is known of a guide before its bundle is on the device: its id and whether opening it
 * needs a login. Preview copies of a guide never need one.
 */
public class GuideDetails {

    private final Long id;
    private final boolean loginRequired;
    private final boolean preview;
    /** The identifier of the guide's bundle; null when the details were made without it. */
    private String productIdentifier;

    public GuideDetails(Long id, boolean loginRequired, boolean preview) {
        this.id = id;
        this.loginRequired = loginRequired;
        this.preview = preview;
    }

    public GuideDetails(Long id, String productIdentifier, boolean loginRequired, boolean preview) {
        this(id, loginRequired, preview);
        this.productIdentifier = productIdentifier;
    }

    public Long getId() {
        return id;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isPreview() {
        return preview;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }
}
