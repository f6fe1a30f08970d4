// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. Follows the transfer of a message's media, on the main
// thread: onStarted, then onProgress with the bytes moved so far, then onCompleted with the
// media's sid once every byte has been moved.
package com.twilio.chat;

public abstract class ProgressListener {

    public abstract void onStarted();

    public abstract void onProgress(long bytes);

    public abstract void onCompleted(String mediaSid);
}
