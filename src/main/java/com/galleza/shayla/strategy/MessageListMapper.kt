/*
 * Wraps MessageListCodec.encode as an androidx Function that encodes any list.
 */
package com.galleza.shayla.strategy

import androidx.arch.core.util.Function
import app.codec.MessageListCodec

class MessageListMapper : Function<List<*>, Any?> {
    override fun apply(t: List<*>): Any? {
        return MessageListCodec.encode(t)
    }
}
