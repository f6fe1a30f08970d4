// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. One channel: its members, its messages and the listeners
// that hear of their changes.
package com.twilio.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Channel {

    /**
     * How much of the channel the client holds. The stand-in holds its channels in memory, so a
     * channel is always complete.
     */
    public enum SynchronizationStatus {
        ALL;

        public boolean isAtLeast(SynchronizationStatus status) {
            return compareTo(status) >= 0;
        }
    }

    private final String sid;
    private final long dateCreated = System.currentTimeMillis();
    private final Members members;
    private final Messages messages;
    private final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();
    /** The identity of the client the channel was last handed to. */
    private String localIdentity;

    Channel(String sid) {
        this.sid = sid;
        this.members = new Members(this);
        this.messages = new Messages(this);
    }

    public String getSid() {
        return sid;
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return SynchronizationStatus.ALL;
    }

    public Messages getMessages() {
        return messages;
    }

    public Members getMembers() {
        return members;
    }

    public void addListener(ChannelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChannelListener listener) {
        listeners.remove(listener);
    }

    /** Tells the other members that the local user is typing; the stand-in has no other clients to tell. */
    public void typing() {
    }

    String getLocalIdentity() {
        return localIdentity;
    }

    void setLocalIdentity(String identity) {
        this.localIdentity = identity;
    }

    /**
     * The time of the last message, or the channel's creation when it has none.
     */
    long getLastActivityTime() {
        Message last = messages.last();
        return last != null ? last.getDateCreatedAsDate().getTime() : dateCreated;
    }

    void notifyMessageAdded(Message message) {
        for (ChannelListener listener : listeners) {
            listener.onMessageAdded(message);
        }
    }

    void notifyMemberAdded(Member member) {
        for (ChannelListener listener : listeners) {
            listener.onMemberAdded(member);
        }
    }

    void notifyMemberUpdated(Member member, Member.UpdateReason reason) {
        for (ChannelListener listener : listeners) {
            listener.onMemberUpdated(member, reason);
        }
    }
}
