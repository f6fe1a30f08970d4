// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. The channels of the service, as one client sees them.
package com.twilio.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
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

    private final ChatClient client;
    /** This client's view of each channel it has been handed, by sid. */
    private final Map<String, Channel> views = new HashMap<>();

    Channels(ChatClient client) {
        this.client = client;
    }

    /**
     * Fetches the channel with this sid, which the backend has made with its members: an error
     * 50300 when the service has no such channel, 50400 when this client's user is not a member.
     */
    public void getChannel(final String channelSid, final CallbackListener<Channel> listener) {
        ChatClient.post(new Runnable() {
            @Override
            public void run() {
                if (client.isShutDown()) {
                    listener.onError(ChatClient.shutDownError());
                    return;
                }
                Channel.Shared channel = ChatService.get().channel(channelSid);
                if (channel == null) {
                    listener.onError(new ErrorInfo(50300, "Channel not found"));
                } else if (channel.member(client.getMyIdentity()) == null) {
                    listener.onError(new ErrorInfo(50400, "User not member of channel"));
                } else {
                    listener.onSuccess(view(channel));
                }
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
        for (Channel.Shared channel : ChatService.get().channels()) {
            if (channel.member(client.getMyIdentity()) != null) {
                subscribed.add(view(channel));
            }
        }
        return subscribed;
    }

    private Channel view(Channel.Shared channel) {
        Channel view = views.get(channel.sid);
        if (view == null) {
            view = new Channel(channel, client);
            views.put(channel.sid, view);
        }
        return view;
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
