// Stand-in for Booster's ShadowThread: a Thread whose name carries the prefix of the code that made it.
package com.didiglobal.booster.instrument;

public class ShadowThread extends Thread {
    static final String MARK = "\u200b";

    public ShadowThread(Runnable target, String name, String prefix) {
        super(target, makeThreadName(name, prefix));
    }

    public static String makeThreadName(String name, String prefix) {
        return name == null ? prefix : (name.startsWith(MARK) ? name : (prefix + "#" + name));
    }

    public static Thread setThreadName(Thread t, String prefix) {
        t.setName(makeThreadName(t.getName(), prefix));
        return t;
    }
}
