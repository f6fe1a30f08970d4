// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. The chat service itself, shared by every client of the
// process: its users and channels. The app's backend makes the channels (as it does through
// Twilio's REST API) with createChannel. Main thread only, but for createChannel.
package com.twilio.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatService {

    /** The service the clients of this process talk to; made on first use. */
    private static ChatService current;

    /** The users of the service, by identity. */
    private final Map<String, User> users = new HashMap<>();
    /** Every channel of the service, by sid, in the order they were made. */
    private final Map<String, Channel.Shared> channels = new LinkedHashMap<>();

    private ChatService() {
    }

    static synchronized ChatService get() {
        if (current == null) {
            current = new ChatService();
        }
        return current;
    }

    /**
     * Makes the channel with this sid (if the service has none yet) with these members, by
     * identity, each with the attributes (JSON text, or null to keep the user's) that the user
     * takes from now on. Callable from any thread; the channel is there for every call the main
     * thread runs after this one.
     */
    public static void createChannel(final String sid, final Map<String, String> members) {
        final ChatService service = get();
        ChatClient.post(new Runnable() {
            @Override
            public void run() {
                Channel.Shared channel = service.channels.get(sid);
                if (channel == null) {
                    channel = new Channel.Shared(sid);
                    service.channels.put(sid, channel);
                }
                for (Map.Entry<String, String> member : members.entrySet()) {
                    if (member.getValue() != null) {
                        try {
                            service.updateUserAttributes(member.getKey(), new JSONObject(member.getValue()));
                        } catch (JSONException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                    if (channel.member(member.getKey()) == null) {
                        channel.addMember(member.getKey());
                    }
                }
            }
        });
    }

    Channel.Shared channel(String sid) {
        return channels.get(sid);
    }

    List<Channel.Shared> channels() {
        return new ArrayList<>(channels.values());
    }

    /**
     * The user with this identity, made with no attributes on first use.
     */
    User user(String identity) {
        User user = users.get(identity);
        if (user == null) {
            user = new User(new JSONObject());
            users.put(identity, user);
        }
        return user;
    }

    /**
     * Gives the user new attributes; the user's members in every channel take them too, and the
     * channels' listeners hear of it.
     */
    void updateUserAttributes(String identity, JSONObject attributes) {
        User user = user(identity);
        if (user.getAttributes().toString().equals(attributes.toString())) {
            return;
        }
        user.setAttributes(attributes);
        for (Channel.Shared channel : channels.values()) {
            Member member = channel.member(identity);
            if (member != null) {
                member.setAttributes(ChatClient.copy(attributes));
                channel.notifyMemberUpdated(member, Member.UpdateReason.ATTRIBUTES);
            }
        }
    }
}
