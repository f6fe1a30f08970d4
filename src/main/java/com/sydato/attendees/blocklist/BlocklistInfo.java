package com.sydato.attendees.blocklist;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.BlocklistUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The signed-in user's block state in the open guide: whether the user is banned from posting
 * and connecting, the users they blocked, and the users who blocked them. A blocked pair can not
 * message, connect or see each other's posts.
 */
public class BlocklistInfo {

    /** No ban and no blocks, as for a signed-out user or before the first load. */
    public static final BlocklistInfo EMPTY = new BlocklistInfo(false, null, null);

    @SerializedName("is_banned")
    private boolean currentUserBanned;

    @SerializedName("blocked_users")
    private List<BlocklistUser> blockedByCurrentUser;

    @SerializedName("blocked_by_user_ids")
    private List<Integer> blockedByUserIds;

    public BlocklistInfo(boolean currentUserBanned, List<BlocklistUser> blockedByCurrentUser,
                         List<Integer> blockedByUserIds) {
        this.currentUserBanned = currentUserBanned;
        this.blockedByCurrentUser = blockedByCurrentUser;
        this.blockedByUserIds = blockedByUserIds;
    }

    /** True when the guide's organizers banned the signed-in user. */
    public boolean isCurrentUserBanned() {
        return currentUserBanned;
    }

    /** True when the signed-in user blocked {@code userId}. */
    public boolean isBlockedByCurrentUser(int userId) {
        return findBlocked(userId) != null;
    }

    /** True when {@code userId} blocked the signed-in user. */
    public boolean ifBlockedByUser(int userId) {
        return blockedByUserIds != null && blockedByUserIds.contains(userId);
    }

    /** True when either of the two users blocked the other. */
    public boolean isBlocklisted(int userId) {
        return isBlockedByCurrentUser(userId) || ifBlockedByUser(userId);
    }

    /** The id of the blocklist entry the signed-in user made for {@code userId}, or -1. */
    public int getUserBlacklistId(int userId) {
        BlocklistUser entry = findBlocked(userId);
        return entry != null ? entry.getBlacklistId() : -1;
    }

    /** The users the signed-in user blocked. */
    public List<Integer> getListOfBlockedUserIds() {
        List<Integer> ids = new ArrayList<>();
        if (blockedByCurrentUser != null) {
            for (BlocklistUser entry : blockedByCurrentUser) {
                ids.add(entry.getUserId());
            }
        }
        return ids;
    }

    /** Every user on either side of a block with the signed-in user, each once. */
    public List<Integer> getAllBlocklistUserIds() {
        Set<Integer> ids = new LinkedHashSet<>(getListOfBlockedUserIds());
        if (blockedByUserIds != null) {
            ids.addAll(blockedByUserIds);
        }
        return Collections.unmodifiableList(new ArrayList<>(ids));
    }

    private BlocklistUser findBlocked(int userId) {
        if (blockedByCurrentUser == null) {
            return null;
        }
        for (BlocklistUser entry : blockedByCurrentUser) {
            if (entry.getUserId() == userId) {
                return entry;
            }
        }
        return null;
    }
}
