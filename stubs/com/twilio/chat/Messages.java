// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. The messages of one channel, indexed from 0 (the oldest)
// in the order they were sent.
package com.twilio.chat;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Messages {

    private static final int CHUNK_SIZE = 8192;

    private final Channel channel;
    private final List<Message> messages;

    Messages(Channel channel) {
        this.channel = channel;
        this.messages = channel.shared.messages;
    }

    /**
     * The last count messages, oldest first.
     */
    public void getLastMessages(final int count, final CallbackListener<List<Message>> listener) {
        ChatClient.post(new Runnable() {
            @Override
            public void run() {
                int from = Math.max(0, messages.size() - Math.max(0, count));
                listener.onSuccess(new ArrayList<>(messages.subList(from, messages.size())));
            }
        });
    }

    /**
     * Up to count messages sent before the one at index (not including it), oldest first.
     */
    public void getMessagesBefore(final long index, final int count, final CallbackListener<List<Message>> listener) {
        ChatClient.post(new Runnable() {
            @Override
            public void run() {
                int to = (int) Math.max(0, Math.min(index, messages.size()));
                int from = Math.max(0, to - Math.max(0, count));
                listener.onSuccess(new ArrayList<>(messages.subList(from, to)));
            }
        });
    }

    public void getMessageByIndex(final long index, final CallbackListener<Message> listener) {
        ChatClient.post(new Runnable() {
            @Override
            public void run() {
                if (index < 0 || index >= messages.size()) {
                    listener.onError(new ErrorInfo(404, "No message with index " + index));
                } else {
                    listener.onSuccess(messages.get((int) index));
                }
            }
        });
    }

    /**
     * The index of the last message the local user has read, or null when the user has read
     * none (or is not a member).
     */
    public Long getLastConsumedMessageIndex() {
        Member member = localMember();
        return member != null ? member.getLastConsumedMessageIndex() : null;
    }

    /**
     * Marks the messages up to this index as read by the local user.
     */
    public void setLastConsumedMessageIndex(long index) {
        Member member = localMember();
        if (member != null) {
            member.setLastConsumedMessageIndex(index);
        }
    }

    /**
     * Sends a text message from the local user. The listener gets the sent message before the
     * channel's listeners hear of it.
     */
    public void sendMessage(final String body, final JSONObject attributes, final CallbackListener<Message> listener) {
        ChatClient.post(new Runnable() {
            @Override
            public void run() {
                add(body, attributes, null, listener);
            }
        });
    }

    /**
     * Sends a media message from the local user: the media is read to its end (not closed), the
     * progress listener follows the upload, then the listener gets the sent message before the
     * channel's listeners hear of it.
     */
    public void sendMessage(final InputStream media, final JSONObject attributes,
                            final ProgressListener progress, final CallbackListener<Message> listener) {
        ChatClient.post(new Runnable() {
            @Override
            public void run() {
                progress.onStarted();
            }
        });
        ChatClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[CHUNK_SIZE];
                try {
                    int read;
                    while ((read = media.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                        final long uploaded = bytes.size();
                        ChatClient.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.onProgress(uploaded);
                            }
                        });
                    }
                } catch (final IOException e) {
                    ChatClient.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ErrorInfo(400, "The media could not be read: " + e.getMessage()));
                        }
                    });
                    return;
                }
                ChatClient.post(new Runnable() {
                    @Override
                    public void run() {
                        Message.Media uploaded = new Message.Media(newSid(), bytes.toByteArray());
                        progress.onCompleted(uploaded.getSid());
                        add(null, attributes, uploaded, listener);
                    }
                });
            }
        });
    }

    Message last() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private Member localMember() {
        String identity = channel.getLocalIdentity();
        return identity != null ? channel.getMembers().get(identity) : null;
    }

    /**
     * Adds a message from the local user and tells the listener, then the listeners of every
     * client's view of the channel.
     * Main thread only.
     */
    private void add(String body, JSONObject attributes, Message.Media media, CallbackListener<Message> listener) {
        String author = channel.getLocalIdentity();
        if (author == null || channel.getMembers().get(author) == null) {
            listener.onError(new ErrorInfo(50400, "User not member of channel"));
            return;
        }
        Message message = new Message(channel.shared, newSid(), messages.size(), author, body,
                attributes != null ? ChatClient.copy(attributes) : new JSONObject(), new Date(), media);
        messages.add(message);
        listener.onSuccess(message);
        channel.shared.notifyMessageAdded(message);
    }

    private static String newSid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
