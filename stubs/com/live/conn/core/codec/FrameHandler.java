// Stand-in for the long-connection library (com.live.conn, not served): notes each frame read for its connection.
package com.live.conn.core.codec;

import com.live.conn.client.Connection;
import com.live.conn.core.Message;
import com.live.conn.core.util.ConnUtils;

public class FrameHandler {
    private final Connection connection;

    public FrameHandler(Connection connection) {
        this.connection = connection;
    }

    public void handle(Message msg) {
        connection.lastReadMillis = ConnUtils.currentTimeMillis();
    }
}
