// Stand-in for the long-connection library (com.live.app, not served): the connection of the user
// that ConnAdapter connected, replaced on each connect and shut down on disconnect.
package com.live.app;

import com.live.conn.client.Connection;

public class ConnManager {
    private Connection connection;

    public synchronized Connection getConnection() {
        return connection;
    }

    public void connect(int uid) {
        Connection old;
        Connection now = new Connection(uid);
        synchronized (this) {
            old = connection;
            connection = now;
        }
        if (old != null) {
            old.shutdown();
        }
        now.channelActive();
    }

    public void disconnect() {
        Connection old;
        synchronized (this) {
            old = connection;
            connection = null;
        }
        if (old != null) {
            old.shutdown();
        }
    }
}
