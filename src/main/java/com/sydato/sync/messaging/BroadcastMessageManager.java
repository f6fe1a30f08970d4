package com.sydato.sync.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends messages as local broadcasts (one action per message type), so they stay inside the app
 * process. Listeners are called on the main thread, after the sending code has returned.
 * <p>
 * Each listener registration is held by the manager that made it, so a listener must be
 * unregistered through the same instance.
 */
public class BroadcastMessageManager implements MessageManager {

    private static final String ACTION_PREFIX = "com.sydato.sync.messaging.MESSAGE.";

    private final LocalBroadcastManager broadcastManager;
    private final Map<String, Map<MessageListener, BroadcastReceiver>> receivers = new HashMap<>();

    public BroadcastMessageManager(Context context) {
        this.broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    private static String actionFor(String messageType) {
        return ACTION_PREFIX + messageType;
    }

    @Override
    public synchronized void registerListener(String messageType, final MessageListener listener) {
        Map<MessageListener, BroadcastReceiver> typeReceivers = receivers.get(messageType);
        if (typeReceivers == null) {
            typeReceivers = new HashMap<>();
            receivers.put(messageType, typeReceivers);
        }
        if (typeReceivers.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onMessage();
            }
        };
        typeReceivers.put(listener, receiver);
        broadcastManager.registerReceiver(receiver, new IntentFilter(actionFor(messageType)));
    }

    @Override
    public synchronized void unregisterListener(String messageType, MessageListener listener) {
        Map<MessageListener, BroadcastReceiver> typeReceivers = receivers.get(messageType);
        if (typeReceivers == null) {
            return;
        }
        BroadcastReceiver receiver = typeReceivers.remove(listener);
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        if (typeReceivers.isEmpty()) {
            receivers.remove(messageType);
        }
    }

    @Override
    public void sendMessage(String messageType) {
        broadcastManager.sendBroadcast(new Intent(actionFor(messageType)));
    }
}
