/*
 * Caches a guide's invitations under the name "invitations:<guideId>", keyed by the invitation id
 * as plain text, and counts those addressed to the current user. Removal by id rebuilds the key
 * through constructKey, so that method must stay in step with generateKey.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.models.Invitation;
import com.sydato.persistence.cache.GeneralCache;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.List;

public final class InvitationCache extends GeneralCache<Invitation> {

    private static final String DB_NAME = "invitations";

    public InvitationCache(final Context context, String guideId) {
        super(context, String.format("%s:%s", DB_NAME, guideId));
    }

    public List<Invitation> getInvitations() {
        return readAll();
    }

    public boolean removeInvitation(long invitationId) {
        // No read is needed: the key for id 15 is simply "15", the same string generateKey
        // produces for that invitation.
        return delete(constructKey(invitationId));
    }

    public int getNumInboundInvitations() {
        List<Invitation> invitations = getInvitations();
        if (invitations == null || invitations.isEmpty()) {
            return 0;
        }
        int numInboundInvitations = 0;
        for (Invitation invitation : invitations) {
            // An invitation counts as inbound when its invitee equals GlobalsUtil.CURRENT_USER; a
            // null invitee is skipped.
            if (invitation.getInvitee() != null && invitation.getInvitee().equals(GlobalsUtil.CURRENT_USER)) {
                numInboundInvitations++;
            }
        }
        return numInboundInvitations;
    }

    @Override
    protected String generateKey(final Invitation model) {
        return constructKey(model.getId());
    }

    // Matches logic in generateKey
    private String constructKey(long id) {
        return String.format("%s", id);
    }
}
