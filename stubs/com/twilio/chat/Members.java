// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. The members of one channel.
package com.twilio.chat;

import java.util.ArrayList;
import java.util.List;

public class Members {

    private final Channel channel;
    private final List<Member> members = new ArrayList<>();

    Members(Channel channel) {
        this.channel = channel;
    }

    /**
     * The members, in the order they joined.
     */
    public List<Member> getMembersList() {
        return new ArrayList<>(members);
    }

    Member get(String identity) {
        for (Member member : members) {
            if (member.getIdentity().equals(identity)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Adds the user as a member, with the user's attributes. Main thread only.
     */
    Member add(String identity) {
        Member member = new Member(identity, ChatClient.copy(ChatClient.user(identity).getAttributes()));
        members.add(member);
        channel.notifyMemberAdded(member);
        return member;
    }
}
