// Stand-in for the long-connection library (com.live.conn, not served): reads the next whole frame
// written by MessageEncoder, or null while the buffer holds none.
package com.live.conn.core.codec;

import com.inke.conn.core.uint.UInt16;
import com.live.conn.core.Message;

import io.netty.buffer.ByteBuf;

public class MessageDecoder {

    public Message decode(Object ctx, ByteBuf buf) {
        if (buf.readableBytes() < MessageEncoder.HEADER_LENGTH) {
            return null;
        }
        buf.markReaderIndex();
        Message msg = new Message(UInt16.read(buf));
        msg.resultCode = UInt16.read(buf);
        msg.uid = buf.readInt();
        msg.seq = buf.readInt();
        int length = buf.readInt();
        if (length < 0 || buf.readableBytes() < length) {
            buf.resetReaderIndex();
            return null;
        }
        msg.body = new byte[length];
        buf.readBytes(msg.body);
        return msg;
    }
}
