package com.sydato.persistence;

import java.util.List;

/**
 * The meeting an ad-hoc schedule item belongs to, as the server sends it with the item: the
 * meeting's id, its organizer and the invitations sent for it.
 */
public class MeetingWrapper {

    private final Integer meetingId;
    private final MeetingOrganizer meetingOrganizer;
    private final List<MeetingInvitation> invitations;

    public MeetingWrapper(Integer meetingId, MeetingOrganizer meetingOrganizer, List<MeetingInvitation> invitations) {
        this.meetingId = meetingId;
        this.meetingOrganizer = meetingOrganizer;
        this.invitations = invitations;
    }

    public Integer getMeetingId() {
        return meetingId;
    }

    /**
     * Null when the server named no organizer.
     */
    public MeetingOrganizer getMeetingOrganizer() {
        return meetingOrganizer;
    }

    public List<MeetingInvitation> getInvitations() {
        return invitations;
    }
}
