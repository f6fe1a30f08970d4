package com.sydato.attendees.util;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Turns a {@link Connection} into the other side of it: the attendee the signed-in user is
 * connected with, marked as an active connection with the connection's id and guide name.
 */
public class ConnectionUserFactory {

    /**
     * The connection's other user, or null when the connection has no such user. With nobody
     * signed in the invitee is taken.
     */
    public Attendee getConnectionUser(Connection connection) {
        if (connection == null) {
            return null;
        }
        Attendee other = pickOther(connection, GlobalsUtil.CURRENT_USER);
        if (other == null) {
            return null;
        }
        other.setConnectionStatus(Attendee.ConnectionStatus.ACTIVE);
        other.setConnectionId(connection.getId());
        if (connection.getConnectionGuide() != null) {
            other.setConnectionGuideName(connection.getConnectionGuide().getName());
        }
        return other;
    }

    private static Attendee pickOther(Connection connection, User currentUser) {
        Attendee inviter = connection.getInviter();
        Attendee invitee = connection.getInvitee();
        if (currentUser == null) {
            return invitee != null ? invitee : inviter;
        }
        if (inviter != null && !isSameUser(inviter, currentUser)) {
            return inviter;
        }
        if (invitee != null && !isSameUser(invitee, currentUser)) {
            return invitee;
        }
        return null;
    }

    private static boolean isSameUser(User a, User b) {
        if (a.getLegacyUserId() != null && b.getLegacyUserId() != null) {
            return a.getLegacyUserId().equals(b.getLegacyUserId());
        }
        return a.getId() == b.getId();
    }
}
