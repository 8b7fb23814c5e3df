// Stand-in for the long-connection library (com.live.conn, not served): readies a request to be sent and
// marks it as waiting for its answer.
package com.live.conn.core.pipeline.handlers;

import com.live.conn.core.Message;

public class OutboundProcessor {
    private final HandlerContext context;

    public OutboundProcessor(HandlerContext context) {
        this.context = context;
    }

    public void process(Message msg) {
        if (msg.seq == 0) {
            msg.seq = context.nextSeq();
        }
        context.waiting.add(msg.seq);
    }
}
