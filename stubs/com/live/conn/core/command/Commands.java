// Stand-in for the long-connection library (com.live.conn, not served): the frame commands.
package com.live.conn.core.command;

import com.inke.conn.core.uint.UInt16;

public final class Commands {
    public static final UInt16 SUBSCRIBE = UInt16.of(0x0005);
    public static final UInt16 LIVE_MESSAGE = UInt16.of(0x0008);

    private Commands() {
    }
}
