// Stand-in for the live video SDK's SDKToolkit: global settings of the SDK, kept in memory.
package com.quavatro.meelivevideo.utilities;

import java.util.HashMap;
import java.util.Map;

public class SDKToolkit {
    private static final String VERSION = "stand-in";
    private static final Map<String, String> pings = new HashMap<>();
    private static String uid;
    private static int krnsEnv;
    private static boolean forcePushAudio;

    public static String Version() {
        return VERSION;
    }

    public static void setUID(String uid) {
        SDKToolkit.uid = uid;
    }

    public static void setKrnsEnv(int env) {
        krnsEnv = env;
    }

    public static void setForcePushAudio(boolean force) {
        forcePushAudio = force;
    }

    public static synchronized void completePing(String ip, String avgMillis) {
        pings.put(ip, avgMillis);
    }
}
