// Stand-in for Booster's ShadowHandlerThread: a HandlerThread whose name carries the prefix of the code that made it.
package com.didiglobal.booster.instrument;

import android.os.HandlerThread;

public class ShadowHandlerThread extends HandlerThread {
    public ShadowHandlerThread(String name, String prefix) {
        super(ShadowThread.makeThreadName(name, prefix));
    }
}
