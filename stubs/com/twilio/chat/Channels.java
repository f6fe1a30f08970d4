// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. The channels of the service, as one client sees them.
package com.twilio.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Channels {

    public enum SortCriterion {
        /** By the time of the channel's last message; a channel without messages by its creation. */
        LAST_MESSAGE
    }

    public enum SortOrder {
        DESCENDING
    }

    /** Every channel of the service, by sid, in the order they were made. Main thread only. */
    private static final Map<String, Channel> CHANNELS = new LinkedHashMap<>();

    private final ChatClient client;

    Channels(ChatClient client) {
        this.client = client;
    }

    static List<Channel> all() {
        return new ArrayList<>(CHANNELS.values());
    }

    /**
     * Fetches the channel with this sid. The backend hands out channel sids, so a sid the service
     * does not hold yet is a channel the backend has just made: it is made here. A user who fetches
     * a channel by its sid joins it if not a member yet.
     */
    public void getChannel(final String channelSid, final CallbackListener<Channel> listener) {
        ChatClient.post(new Runnable() {
            @Override
            public void run() {
                if (client.isShutDown()) {
                    listener.onError(ChatClient.shutDownError());
                    return;
                }
                if (channelSid == null || channelSid.isEmpty()) {
                    listener.onError(new ErrorInfo(404, "No channel sid given"));
                    return;
                }
                Channel channel = CHANNELS.get(channelSid);
                if (channel == null) {
                    channel = new Channel(channelSid);
                    CHANNELS.put(channelSid, channel);
                }
                String identity = client.getMyIdentity();
                if (channel.getMembers().get(identity) == null) {
                    channel.getMembers().add(identity);
                }
                channel.setLocalIdentity(identity);
                listener.onSuccess(channel);
            }
        });
    }

    /**
     * The channels this client's user is a member of, in the order they were made.
     */
    public List<Channel> getSubscribedChannels() {
        List<Channel> subscribed = new ArrayList<>();
        if (client.isShutDown()) {
            return subscribed;
        }
        String identity = client.getMyIdentity();
        for (Channel channel : CHANNELS.values()) {
            if (channel.getMembers().get(identity) != null) {
                channel.setLocalIdentity(identity);
                subscribed.add(channel);
            }
        }
        return subscribed;
    }

    /**
     * The subscribed channels, sorted.
     */
    public List<Channel> getSubscribedChannelsSortedBy(SortCriterion criterion, SortOrder order) {
        List<Channel> channels = getSubscribedChannels();
        Comparator<Channel> comparator;
        switch (criterion) {
            case LAST_MESSAGE:
            default:
                comparator = new Comparator<Channel>() {
                    @Override
                    public int compare(Channel a, Channel b) {
                        return Long.compare(a.getLastActivityTime(), b.getLastActivityTime());
                    }
                };
                break;
        }
        if (order == SortOrder.DESCENDING) {
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(channels, comparator);
        return channels;
    }
}
