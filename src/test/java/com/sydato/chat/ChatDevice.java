package com.sydato.chat;

import com.sydato.android.AppDriver;
import com.sydato.chat.conversationlist.EmptyChannelListener;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChatClient;
import com.twilio.chat.Member;
import com.twilio.chat.Message;
import com.twilio.chat.ProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Another sample user's side of a chat, as the chat service serves it on that user's device: a
 * chat client made from the token the backend stand-in issues for the user, which sends into the
 * user's channels and records what arrives there.
 */
public class ChatDevice {

    private final ChatClient client;
    /** The messages that arrived in the followed channel, in order. */
    public final List<Message> received = new ArrayList<>();

    private ChatDevice(ChatClient client) {
        this.client = client;
    }

    /** The chat client of the user, once the chat service has taken the user's token. */
    public static ChatDevice of(AppDriver driver, int userId) throws InterruptedException {
        ChatClient[] client = new ChatClient[1];
        ChatClient.create(driver.backend.chat.token(userId), new CallbackListener<ChatClient>() {
            @Override
            public void onSuccess(ChatClient result) {
                client[0] = result;
            }
        });
        AppDriver.await(() -> client[0] != null);
        return new ChatDevice(client[0]);
    }

    /** The user's channel with the other user, once there is one; what arrives in it is recorded. */
    public Channel channelWith(int otherUserId) throws InterruptedException {
        Channel[] found = new Channel[1];
        AppDriver.await(() -> {
            for (Channel channel : client.getChannels().getSubscribedChannels()) {
                for (Member member : channel.getMembers().getMembersList()) {
                    if (member.getIdentity().equals(String.valueOf(otherUserId))) {
                        found[0] = channel;
                    }
                }
            }
            return found[0] != null;
        });
        found[0].addListener(new EmptyChannelListener() {
            @Override
            public void onMessageAdded(Message message) {
                received.add(message);
            }
        });
        return found[0];
    }

    public void send(Channel channel, String text) {
        channel.getMessages().sendMessage(text, new JSONObject(), new CallbackListener<Message>() {
            @Override
            public void onSuccess(Message result) {
            }
        });
        AppDriver.idle();
    }

    /** Sends an image, with its size in the attributes as the app sends it. */
    public void sendImage(Channel channel, byte[] image, int width, int height) throws JSONException {
        JSONObject attributes = new JSONObject().put("image", new JSONObject().put("height", height).put("width", width));
        channel.getMessages().sendMessage(new ByteArrayInputStream(image), attributes, new ProgressListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(long bytes) {
            }

            @Override
            public void onCompleted(String mediaSid) {
            }
        }, new CallbackListener<Message>() {
            @Override
            public void onSuccess(Message result) {
            }
        });
    }
}
