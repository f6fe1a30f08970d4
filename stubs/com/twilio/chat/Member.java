// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. A user's membership of one channel.
package com.twilio.chat;

import org.json.JSONObject;

public class Member {

    public enum UpdateReason {
        ATTRIBUTES
    }

    private final String identity;
    private JSONObject attributes;
    /** The index of the last message this member has read, or null before the first. */
    private Long lastConsumedMessageIndex;

    Member(String identity, JSONObject attributes) {
        this.identity = identity;
        this.attributes = attributes;
    }

    public String getIdentity() {
        return identity;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    void setAttributes(JSONObject attributes) {
        this.attributes = attributes;
    }

    Long getLastConsumedMessageIndex() {
        return lastConsumedMessageIndex;
    }

    void setLastConsumedMessageIndex(Long index) {
        this.lastConsumedMessageIndex = index;
    }

    /**
     * Fetches the member's user.
     */
    public void getAndSubscribeUser(final CallbackListener<User> listener) {
        ChatClient.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(ChatService.get().user(identity));
            }
        });
    }
}
