// Stand-in for ObjectBox's Cursor: the generated cursors hand a put's column values to collect*, which writes them into the in-memory store.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> {
    static final int PUT_FLAG_FIRST = 1;
    static final int PUT_FLAG_COMPLETE = 2;

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, PendingPut> pending = new ConcurrentHashMap<>();

    static final class PendingPut {
        final Box<?> box;
        final Map<Integer, Object> values = new HashMap<>();

        PendingPut(Box<?> box) {
            this.box = box;
        }
    }

    static long open(Box<?> box) {
        long handle = nextHandle.getAndIncrement();
        pending.put(handle, new PendingPut(box));
        return handle;
    }

    static void release(long handle) {
        pending.remove(handle);
    }

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStore;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * Unlike ObjectBox, where the collect methods are native calls that write into the database,
     * each one here gathers the values with a non-zero id into the pending map under the cursor
     * handle, and hands the row to the box once the COMPLETE flag comes.
     */
    private static long collect(long cursor, long keyIfComplete, int flags, Object... idValuePairs) {
        PendingPut put = pending.get(cursor);
        if (put == null) {
            throw new IllegalStateException("Cursor is closed");
        }
        if ((flags & PUT_FLAG_FIRST) != 0) {
            put.values.clear();
        }
        for (int i = 0; i < idValuePairs.length; i += 2) {
            int id = (Integer) idValuePairs[i];
            if (id != 0) {
                put.values.put(id, idValuePairs[i + 1]);
            }
        }
        if ((flags & PUT_FLAG_COMPLETE) != 0) {
            return put.box.writeRecord(keyIfComplete, put.values);
        }
        return 0;
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                         int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
                                         int idBA1, byte[] valueBA1,
                                         int idLong1, long valueLong1, int idLong2, long valueLong2, int idLong3, long valueLong3,
                                         int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
                                         int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return collect(cursor, keyIfComplete, flags,
                idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idBA1, valueBA1,
                idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3,
                idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(cursor, keyIfComplete, flags,
                idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idStr4, valueStr4);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return collect(cursor, keyIfComplete, flags,
                idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3, idLong4, valueLong4);
    }
}
