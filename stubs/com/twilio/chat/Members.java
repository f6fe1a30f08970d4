// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. The members of one channel.
package com.twilio.chat;

import java.util.ArrayList;
import java.util.List;

public class Members {

    private final Channel channel;

    Members(Channel channel) {
        this.channel = channel;
    }

    /**
     * The members, in the order they joined.
     */
    public List<Member> getMembersList() {
        return new ArrayList<>(channel.shared.members);
    }

    Member get(String identity) {
        return channel.shared.member(identity);
    }
}
