// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. One channel as one client sees it: its members, its
// messages (sent and read as the client's user) and the listeners that hear of their changes.
package com.twilio.chat;

import java.util.ArrayList;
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

    /** How long a member counts as typing after their last keystroke, as the service has it. */
    private static final long TYPING_TIMEOUT_MS = 5000;

    /**
     * One channel of the service: its members and messages, shared by every client's view of it.
     * Main thread only.
     */
    static final class Shared {
        final String sid;
        final long dateCreated = System.currentTimeMillis();
        final List<Member> members = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        /** The clients' views of the channel. */
        final List<Channel> views = new ArrayList<>();

        Shared(String sid) {
            this.sid = sid;
        }

        Member member(String identity) {
            for (Member member : members) {
                if (member.getIdentity().equals(identity)) {
                    return member;
                }
            }
            return null;
        }

        /** Adds the user as a member, with the user's attributes. */
        void addMember(String identity) {
            Member member = new Member(identity, ChatClient.copy(ChatService.get().user(identity).getAttributes()));
            members.add(member);
            for (Channel view : live()) {
                for (ChannelListener listener : view.listeners) {
                    listener.onMemberAdded(member);
                }
            }
        }

        void notifyMessageAdded(Message message) {
            for (Channel view : live()) {
                for (ChannelListener listener : view.listeners) {
                    listener.onMessageAdded(message);
                }
            }
        }

        void notifyMemberUpdated(Member member, Member.UpdateReason reason) {
            for (Channel view : live()) {
                for (ChannelListener listener : view.listeners) {
                    listener.onMemberUpdated(member, reason);
                }
            }
        }

        /** The views of the clients not shut down. */
        private List<Channel> live() {
            List<Channel> live = new ArrayList<>();
            for (Channel view : views) {
                if (!view.client.isShutDown()) {
                    live.add(view);
                }
            }
            return live;
        }
    }

    final Shared shared;
    private final ChatClient client;
    private final Members members;
    private final Messages messages;
    private final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();
    /** Ends the local user's typing when no keystroke follows in time. */
    private Runnable typingEnded;

    Channel(Shared shared, ChatClient client) {
        this.shared = shared;
        this.client = client;
        this.members = new Members(this);
        this.messages = new Messages(this);
        shared.views.add(this);
    }

    public String getSid() {
        return shared.sid;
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

    /**
     * Tells the other members' clients that the local user is typing: they hear onTypingStarted,
     * and onTypingEnded once no keystroke has followed for five seconds.
     */
    public void typing() {
        final Member member = shared.member(getLocalIdentity());
        if (member == null || client.isShutDown()) {
            return;
        }
        if (typingEnded == null) {
            for (Channel view : others()) {
                for (ChannelListener listener : view.listeners) {
                    listener.onTypingStarted(view, member);
                }
            }
        } else {
            ChatClient.cancel(typingEnded);
        }
        typingEnded = new Runnable() {
            @Override
            public void run() {
                typingEnded = null;
                for (Channel view : others()) {
                    for (ChannelListener listener : view.listeners) {
                        listener.onTypingEnded(view, member);
                    }
                }
            }
        };
        ChatClient.postDelayed(typingEnded, TYPING_TIMEOUT_MS);
    }

    /** The identity of the client's user. */
    String getLocalIdentity() {
        return client.getMyIdentity();
    }

    /** The live views of the channel's other users. */
    private List<Channel> others() {
        List<Channel> others = new ArrayList<>();
        for (Channel view : shared.live()) {
            if (!view.getLocalIdentity().equals(getLocalIdentity())) {
                others.add(view);
            }
        }
        return others;
    }

    /**
     * The time of the last message, or the channel's creation when it has none.
     */
    long getLastActivityTime() {
        Message last = messages.last();
        return last != null ? last.getDateCreatedAsDate().getTime() : shared.dateCreated;
    }
}
