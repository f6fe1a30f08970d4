package com.sydato.sync.messaging;

/**
 * Told that a message of a type it registered for was sent. Messages carry no data: a listener
 * reloads whatever the type stands for.
 */
public interface MessageListener {
    void onMessage();
}
