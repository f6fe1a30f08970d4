// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. Receives the outcome of an asynchronous call that has no
// result, on the main thread.
package com.twilio.chat;

public abstract class StatusListener {

    public abstract void onSuccess();

    /**
     * Called instead of onSuccess when the call fails. Ignored unless overridden.
     */
    public void onError(ErrorInfo errorInfo) {
    }
}
