// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. One message of a channel: a text body, or media.
package com.twilio.chat;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class Message {

    /**
     * Why a message changed. The stand-in never changes a sent message, so it has no reasons.
     */
    public enum UpdateReason {
    }

    /**
     * The media of a message, held in memory.
     */
    public static class Media {

        private static final int CHUNK_SIZE = 8192;

        private final String sid;
        private final byte[] content;

        Media(String sid, byte[] content) {
            this.sid = sid;
            this.content = content;
        }

        public String getSid() {
            return sid;
        }

        /**
         * The size of the media in bytes.
         */
        public long getSize() {
            return content.length;
        }

        /**
         * Writes the media to the stream (which is neither flushed nor closed) on the service's
         * background thread. The progress listener follows the download; the status listener gets
         * onSuccess just before the progress listener's onCompleted, or onError when the stream
         * fails.
         */
        public void download(final OutputStream out, final StatusListener status, final ProgressListener progress) {
            ChatClient.post(new Runnable() {
                @Override
                public void run() {
                    progress.onStarted();
                }
            });
            ChatClient.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int offset = 0; offset < content.length; offset += CHUNK_SIZE) {
                            int length = Math.min(CHUNK_SIZE, content.length - offset);
                            out.write(content, offset, length);
                            final long written = offset + length;
                            ChatClient.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.onProgress(written);
                                }
                            });
                        }
                    } catch (final IOException e) {
                        ChatClient.post(new Runnable() {
                            @Override
                            public void run() {
                                status.onError(new ErrorInfo(400, "The media could not be written: " + e.getMessage()));
                            }
                        });
                        return;
                    }
                    ChatClient.post(new Runnable() {
                        @Override
                        public void run() {
                            status.onSuccess();
                            progress.onCompleted(sid);
                        }
                    });
                }
            });
        }
    }

    private final Channel.Shared channel;
    private final String sid;
    private final long messageIndex;
    private final String author;
    private final String messageBody;
    private final JSONObject attributes;
    private final Date dateCreated;
    private final Media media;

    Message(Channel.Shared channel, String sid, long messageIndex, String author, String messageBody,
            JSONObject attributes, Date dateCreated, Media media) {
        this.channel = channel;
        this.sid = sid;
        this.messageIndex = messageIndex;
        this.author = author;
        this.messageBody = messageBody;
        this.attributes = attributes;
        this.dateCreated = dateCreated;
        this.media = media;
    }

    public String getSid() {
        return sid;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public String getChannelSid() {
        return channel.sid;
    }

    /**
     * The identity of the user who sent the message.
     */
    public String getAuthor() {
        return author;
    }

    /**
     * The author's membership of the channel, or null when the author is no longer a member.
     */
    public Member getMember() {
        return channel.member(author);
    }

    /**
     * The text of the message; null for a media message.
     */
    public String getMessageBody() {
        return messageBody;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    public Date getDateCreatedAsDate() {
        return new Date(dateCreated.getTime());
    }

    public boolean hasMedia() {
        return media != null;
    }

    public Media getMedia() {
        return media;
    }
}
