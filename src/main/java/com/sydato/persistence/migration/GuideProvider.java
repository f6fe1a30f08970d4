package com.sydato.persistence.migration;

/**
 * Names the guide that schedule items and their alarms belong to.
 */
public interface GuideProvider {

    int getGuideId();

    String getProductIdentifier();
}
