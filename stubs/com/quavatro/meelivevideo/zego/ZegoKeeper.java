// Stand-in for the live video SDK's ZegoKeeper: holds the RTC app settings; no RTC engine is started here.
package com.quavatro.meelivevideo.zego;

public class ZegoKeeper {
    private static int type;
    private static long appId;
    private static Object appSign;
    private static boolean testEnv;

    public static void setZegoAppInfo(int type, long appId, Object appSign) {
        ZegoKeeper.type = type;
        setZegoAppInfo(appId, appSign);
    }

    public static void setZegoAppInfo(long appId, Object appSign) {
        ZegoKeeper.appId = appId;
        ZegoKeeper.appSign = appSign;
    }

    public static void setZegoTestEnv(boolean testEnv) {
        ZegoKeeper.testEnv = testEnv;
    }

    public static void releaseZegoSDK() {
        appSign = null;
    }
}
