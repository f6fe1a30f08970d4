/*
 * Caches a guide's connections in a general cache whose name joins "connections" and the guide id,
 * e.g. "connections:7". Each key pairs the connection's guide id with the legacy id of the user
 * derived from the connection, and the same ConnectionUserFactory turns stored connections into
 * User objects on read. Removal by id scans every cached entry and deletes the first match.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.attendees.util.ConnectionUserFactory;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.persistence.cache.GeneralCache;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionCache extends GeneralCache<Connection> {

    private static final String DB_NAME = "connections";

    private final ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    public ConnectionCache(final Context context, String guideId) {
        super(context, String.format("%s:%s", DB_NAME, guideId));
    }

    public List<Connection> getConnections() {
        return readAll();
    }

    public List<User> getConnectionUsers() {
        final List<Connection> connections = readAll();

        // Returns null rather than an empty list when nothing is cached; null entries in a
        // non-empty list are skipped.
        if(connections == null || connections.isEmpty()){
            return null;
        }

        List<User> connectionUserList = new ArrayList<>();
        for (Connection connection : connections) {
            if (connection != null) {
                connectionUserList.add(connectionUserFactory.getConnectionUser(connection));
            }
        }

        return connectionUserList;
    }

    public boolean removeConnection(long connectionId) {
        List<Connection> connections = getConnections();
        if(connections == null || connections.isEmpty()) {
            return false;
        }

        for (Connection connection : connections) {
            // Only the first connection with a matching id is deleted, and the cache's delete
            // result is returned.
            if(connection != null && connection.getId() == connectionId) {
                return delete(connection);
            }
        }

        return false;
    }

    @Override
    protected String generateKey(final Connection model) {
        // Each half falls back to the text "null", so a connection with no guide and no user gets
        // the key "null:null"; getConnectionUser runs twice per key.
        return String.format("%s:%s",
                model.getConnectionGuide() != null ? model.getConnectionGuide().getId() : "null",
                connectionUserFactory.getConnectionUser(model) != null ? connectionUserFactory.getConnectionUser(model).getLegacyUserId() : "null");
    }

}
