// Stand-in for the long-connection library (com.live.conn, not served): takes the answer to a waiting
// request out of the incoming frames and hands it to the connection's listeners.
package com.live.conn.core.pipeline.handlers;

import com.live.conn.core.Message;

public class ResponseFilter {
    private final HandlerContext context;

    public ResponseFilter(HandlerContext context) {
        this.context = context;
    }

    public boolean intercept(Message msg) {
        if (!context.waiting.remove(msg.seq)) {
            return false;
        }
        context.answer(msg);
        return true;
    }
}
