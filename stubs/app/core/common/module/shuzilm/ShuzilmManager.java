// Stand-in for the wrapper of the Shuzilm device-id SDK: there is no device-id service, so the id is empty.
package app.core.common.module.shuzilm;

public class ShuzilmManager {
    private static final ShuzilmManager IMPL = new ShuzilmManager();

    public static ShuzilmManager getImpl() {
        return IMPL;
    }

    public String getSmid() {
        return "";
    }

    public String getDeviceId() {
        return "";
    }
}
