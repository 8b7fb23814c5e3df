/*
 * Immutable unsigned 16-bit value, read from and written to Netty buffers and compared by value.
 */
package com.inke.conn.core.uint;

import io.netty.buffer.ByteBuf;

public final class UInt16 {

    private final int value;

    private UInt16(int value) {
        // Masking keeps 0 to 65535: of(65536) gives 0 and of(-1) gives 65535.
        this.value = value & 0xFFFF;
    }

    public static UInt16 of(int value) {
        return new UInt16(value);
    }

    public static UInt16 read(ByteBuf buf) {
        return new UInt16(buf.readUnsignedShort());
    }

    public void write(ByteBuf buf) {
        // writeShort writes the low 16 bits, so values above 32767 round-trip through
        // readUnsignedShort.
        buf.writeShort(value);
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UInt16)) return false;
        return value == ((UInt16) o).value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
