// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. Receives the result of an asynchronous call, on the main
// thread.
package com.twilio.chat;

public abstract class CallbackListener<T> {

    public abstract void onSuccess(T result);

    /**
     * Called instead of onSuccess when the call fails. Ignored unless overridden.
     */
    public void onError(ErrorInfo errorInfo) {
    }
}
