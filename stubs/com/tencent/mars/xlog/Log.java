// Stand-in for Tencent Mars xlog's Log: nothing is buffered, so a flush has nothing to write.
package com.tencent.mars.xlog;

public class Log {
    public static void appenderFlush(boolean isSync) {
    }
}
