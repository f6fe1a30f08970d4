package com.sydato.attendees.util;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

/**
 * Finds one person in the networking lists: the connection, the open invitation or the guide
 * attendee that stands for them.
 */
public final class NetworkingUtil {

    private NetworkingUtil() {
    }

    /**
     * The connected user with id {@code personId} as an active connection, or null when the
     * signed-in user is not connected with them.
     */
    public static User getConnectionUser(List<Connection> connections, int personId) {
        if (connections == null) {
            return null;
        }
        ConnectionUserFactory factory = new ConnectionUserFactory();
        for (Connection connection : connections) {
            Attendee other = factory.getConnectionUser(connection);
            if (other != null && other.getId() == personId) {
                return other;
            }
        }
        return null;
    }

    /**
     * The user with id {@code personId} from an open invitation between them and the signed-in
     * user, marked inbound when they sent it and outbound when the signed-in user did; null when
     * there is none.
     */
    public static User getInvitationUser(List<Invitation> invitations, int personId) {
        if (invitations == null) {
            return null;
        }
        for (Invitation invitation : invitations) {
            if (invitation == null) {
                continue;
            }
            Attendee inviter = invitation.getInviter();
            Attendee invitee = invitation.getInvitee();
            if (inviter != null && inviter.getId() == personId && isCurrentUser(invitee)) {
                inviter.setConnectionStatus(Attendee.ConnectionStatus.INBOUND);
                return inviter;
            }
            if (invitee != null && invitee.getId() == personId && isCurrentUser(inviter)) {
                invitee.setConnectionStatus(Attendee.ConnectionStatus.OUTBOUND);
                return invitee;
            }
        }
        return null;
    }

    /** The attendee of the list that is {@code user}, or null when the user is not listed. */
    public static User getMatchingAttendee(List<Attendee> attendees, User user) {
        if (attendees == null || user == null) {
            return null;
        }
        for (Attendee attendee : attendees) {
            if (attendee != null && attendee.getId() == user.getId()) {
                return attendee;
            }
        }
        return null;
    }

    private static boolean isCurrentUser(User user) {
        User current = GlobalsUtil.CURRENT_USER;
        return user != null && current != null && user.getId() == current.getId();
    }
}
