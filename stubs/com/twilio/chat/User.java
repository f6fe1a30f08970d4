// Stand-in for the Twilio Chat SDK (com.twilio:chat-android), which is not served here. See
// ChatClient for what the stand-in does. A user of the service; its attributes come from the
// access token its client was made with.
package com.twilio.chat;

import org.json.JSONObject;

public class User {

    private JSONObject attributes;

    User(JSONObject attributes) {
        this.attributes = attributes;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    void setAttributes(JSONObject attributes) {
        this.attributes = attributes;
    }
}
