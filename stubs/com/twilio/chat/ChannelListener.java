// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. Receives the changes of one channel, on the main thread.
package com.twilio.chat;

public interface ChannelListener {

    void onMessageAdded(Message message);

    void onMessageUpdated(Message message, Message.UpdateReason updateReason);

    void onMessageDeleted(Message message);

    void onMemberAdded(Member member);

    void onMemberUpdated(Member member, Member.UpdateReason updateReason);

    void onMemberDeleted(Member member);

    void onTypingStarted(Channel channel, Member member);

    void onTypingEnded(Channel channel, Member member);

    void onSynchronizationChanged(Channel channel);
}
