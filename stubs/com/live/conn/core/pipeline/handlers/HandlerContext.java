// Stand-in for the long-connection library (com.live.conn, not served): the requests of one connection
// that wait for their answer, by sequence number.
package com.live.conn.core.pipeline.handlers;

import com.live.conn.client.Connection;
import com.live.conn.core.Message;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HandlerContext {
    private final Connection connection;
    private final AtomicInteger seq = new AtomicInteger();
    final Set<Integer> waiting = ConcurrentHashMap.newKeySet();

    public HandlerContext(Connection connection) {
        this.connection = connection;
    }

    public int nextSeq() {
        return seq.incrementAndGet();
    }

    void answer(Message response) {
        connection.deliver(response);
    }
}
