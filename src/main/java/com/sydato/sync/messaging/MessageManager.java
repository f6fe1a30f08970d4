package com.sydato.sync.messaging;

/**
 * Passes typed messages ("ITEM", "MY_SCHEDULE_ITEM", "PHOTO", ...) from the code that changes data
 * to the screens that show it.
 */
public interface MessageManager {

    /**
     * From now on the listener hears messages of this type, until it is unregistered from the same
     * manager. Registering the same listener for the same type again has no further effect.
     */
    void registerListener(String messageType, MessageListener listener);

    void unregisterListener(String messageType, MessageListener listener);

    /**
     * Tells every listener registered for this type, in this process.
     */
    void sendMessage(String messageType);
}
