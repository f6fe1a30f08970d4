package com.sydato.attendees.interest;

import com.sydato.models.Interest;

import java.util.List;

/**
 * Gets the interests of the open guide once {@link InterestHelper} has loaded them.
 */
public interface Listener {
    void onInterestDataFetched(List<Interest> interests);
}
