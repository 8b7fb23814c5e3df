/*
 * Builds and caches the shared request parameters held in the ApiClient configuration, and hands
 * them out as a query string, as HttpParams or as a map. Every reader first calls configure() if
 * it has not run yet, so the parameters exist on first use. configure() fills every field and ends
 * by drawing a new callback id. The refresh methods rewrite one part through an ApiClient editor,
 * apply it, then call refreshCallback(), which replaces the cb value and notifies ApiClient that
 * the parameters changed. One instance is shared through InstanceHolder.
 */
package app.atom;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.ingkee.CountryInfoManager;
import com.quavatro.ingkee.atom.HttpParams;
import com.quavatro.ingkee.language.LanguageManager;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import api.ApiClient;
import app.log.Logger;
import app.config.AppConstants;
import app.client.ClientInfo;
import app.login.LoginManager;

import java.util.HashMap;

public class AtomManager {
    /**
     * Sent as the cb parameter by every builder; it is empty until configure() runs, then replaced
     * on each refreshCallback().
     */
    public String callbackId;
    public boolean initialized;
    public ApiClient session;

    public AtomManager() {
        this.callbackId = "";
        this.initialized = false;
        this.session = ApiClient.getInstance();
    }

    public static AtomManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns the configured query string with the callback id appended, e.g. id abc gives
     * "...&cb=abc".
     */
    public synchronized String buildUrl() {
        if (!this.initialized) {
            configure();
        }
        return this.session.getConfig().toQueryString().concat("&cb=" + this.callbackId);
    }

    public synchronized HttpParams buildParams() {
        if (!this.initialized) {
            configure();
        }
        HttpParams params = this.session.getConfig().toHttpParams();
        params.put("cb", this.callbackId);
        return params;
    }

    public synchronized HashMap<String, String> buildParamMap() {
        if (!this.initialized) {
            configure();
        }
        // Besides cb, adds country from CountryInfoManager and lang from LanguageManager at call
        // time, so these two follow current values without a configure() run. The cast assumes
        // toParamMap() returns a HashMap; any other Map type would throw ClassCastException.
        HashMap<String, String> hashMap = (HashMap) this.session.getConfig().toParamMap();
        hashMap.put("cb", this.callbackId);
        hashMap.put("country", CountryInfoManager.INSTANCE.resolveCountryCode());
        hashMap.put("lang", LanguageManager.Companion.getInstance().getCurrentLanguage());
        return hashMap;
    }

    public synchronized HashMap<String, String> buildCommonParams() {
        if (!this.initialized) {
            configure();
        }
        // Builds the same map as buildParamMap(), with cb, country and lang added on each call.
        HashMap<String, String> hashMap = (HashMap) this.session.getConfig().toParamMap();
        hashMap.put("cb", this.callbackId);
        hashMap.put("country", CountryInfoManager.INSTANCE.resolveCountryCode());
        hashMap.put("lang", LanguageManager.Companion.getInstance().getCurrentLanguage());
        return hashMap;
    }

    public String getSessionId() {
        if (!this.initialized) {
            configure();
        }
        return this.session.getConfig().getSessionId();
    }

    /**
     * Reports LoginManager's session string, which configure() and refreshDeviceInfo() store as
     * the second user-info value.
     */
    public final String getDeviceId() {
        return LoginManager.getInstance().getSession();
    }

    public final String getPlatformKey() {
        return ClientInfo.getInstance().getPlatformKey();
    }

    /**
     * Returns LoginManager's uid; callers turn it into a string, e.g. 0 becomes "0".
     */
    public final int getVersionCode() {
        return LoginManager.getInstance().getUid();
    }

    public synchronized void attachContext(Context context) {
        this.session.init(context);
    }

    public synchronized void configure() {
        // Set before anything else because refreshCallback() at the end checks this flag; if it
        // were still false there, configure() would call itself again without end.
        this.initialized = true;
        System.currentTimeMillis();
        ApiClient.Editor editor = ApiClient.getInstance().edit();
        editor.setLicenceId(InkeConfig.getLicenceId());
        editor.setClientVersion(InkeConfig.getClientVersion());
        editor.setChannelCode(InkeConfig.getChannelCode());
        editor.setUserInfo(getVersionCode() + "", getDeviceId());
        editor.setDeviceName(AppConstants.DEVICE_NAME);
        editor.setVideoSdkVersion(SDKToolkit.Version());
        editor.setPlatformKey(getPlatformKey());
        // IMSI and OAID start empty here; refreshOaid() fills OAID later.
        editor.setImsi("");
        editor.setAndroidId(AppConstants.ANDROID_ID);
        editor.setOsVersion(String.valueOf(AppConstants.OS_VERSION));
        editor.setProtocolVersion("8");
        editor.setOaid("");
        editor.apply();
        refreshCallback();
        System.currentTimeMillis();
    }

    public final synchronized void refreshCallback() {
        if (!this.initialized) {
            configure();
        }
        this.callbackId = InkeConfig.newCallbackId();
        this.session.notifyParamsChanged();
    }

    public void refreshOaid(String oaid) {
        Logger.d("InKeAtomManager.refreshOaid():oaid=" + oaid);
        // A null or empty OAID is ignored, leaving the stored value (empty after configure()) and
        // the callback id as they were.
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        System.currentTimeMillis();
        if (!this.initialized) {
            configure();
        }
        ApiClient.Editor editor = ApiClient.getInstance().edit();
        editor.setOaid(oaid);
        editor.apply();
        refreshCallback();
    }

    public void refreshPlatformKey() {
        System.currentTimeMillis();
        if (!this.initialized) {
            configure();
        }
        ApiClient.Editor editor = ApiClient.getInstance().edit();
        editor.setPlatformKey(getPlatformKey());
        editor.apply();
        refreshCallback();
    }

    public void refreshDeviceInfo() {
        System.currentTimeMillis();
        if (!this.initialized) {
            configure();
        }
        String versionCode = getVersionCode() + "";
        String deviceId = getDeviceId();
        // Compares the current uid string and session with what the config holds; user info is
        // written only when either one differs.
        boolean changed = !versionCode.equals(ApiClient.getInstance().getConfig().getUid());
        if (changed || !deviceId.equals(ApiClient.getInstance().getConfig().getSession())) {
            ApiClient.Editor editor = ApiClient.getInstance().edit();
            editor.setUserInfo(versionCode, deviceId);
            editor.apply();
            changed = true;
        }
        // With no change, the callback id is kept and no change notification is sent.
        if (!changed) {
            return;
        }
        refreshCallback();
    }

    /**
     * The static field creates the single instance when this holder class is first loaded.
     */
    public static class InstanceHolder {
        public static final AtomManager instance = new AtomManager();

        public static AtomManager getInstance() {
            return instance;
        }
    }
}
