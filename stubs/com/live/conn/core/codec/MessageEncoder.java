// Stand-in for the long-connection library (com.live.conn, not served): writes a frame as
// command (2), result code (2), uid (4), seq (4), body length (4), body.
package com.live.conn.core.codec;

import com.live.conn.core.Message;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class MessageEncoder {
    public static final int HEADER_LENGTH = 16;

    public ByteBuf encode(Message msg) {
        byte[] body = msg.body == null ? new byte[0] : msg.body;
        ByteBuf buf = Unpooled.buffer(HEADER_LENGTH + body.length);
        msg.command.write(buf);
        msg.resultCode.write(buf);
        buf.writeInt(msg.uid);
        buf.writeInt(msg.seq);
        buf.writeInt(body.length);
        buf.writeBytes(body);
        return buf;
    }
}
