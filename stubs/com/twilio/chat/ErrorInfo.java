// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. An error reported to a callback: a code and a message.
package com.twilio.chat;

public class ErrorInfo {

    private final int code;
    private final String message;

    ErrorInfo(int code, String message) {
        this.code = code;
        // Callers log the message as it is, so it is never null.
        this.message = message != null ? message : "";
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + ", message='" + message + "'}";
    }
}
