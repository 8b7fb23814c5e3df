// Stand-in for the long-connection library (com.live.conn, not served): one frame of the connection.
package com.live.conn.core;

import com.inke.conn.core.uint.UInt16;

public class Message {
    public UInt16 command;
    public UInt16 resultCode = UInt16.of(0);
    public int uid;
    public int seq;
    public byte[] body = new byte[0];

    public Message(UInt16 command) {
        this.command = command;
    }

    @Override
    public String toString() {
        return "Message{command=" + command + ", resultCode=" + resultCode + ", uid=" + uid + ", seq=" + seq
                + ", body=" + (body == null ? 0 : body.length) + "}";
    }
}
