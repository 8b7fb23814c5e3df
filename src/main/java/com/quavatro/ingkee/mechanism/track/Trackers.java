/*
 * Static entry point for sending track events. The static block runs once when the class loads. It
 * installs a session generator, initializes the track config and prepares a cached supplier that
 * builds one Tracker on first use. sendTrackData sends an annotated event bean to Umeng outside
 * the test environment, then always hands it to the Tracker. Failures in either path are caught
 * and posted to Bugly, so they never reach the caller. The Tracker gets its uid, path, log id,
 * prefix and checksum through the suppliers and helpers here.
 */
package com.quavatro.ingkee.mechanism.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.digest.DigestUtils;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.inke.base.track.TrackData;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import app.util.ResourceUtil;
import app.digest.HashUtil;
import lib.common.app.base.util.function.ValueSupplier;
import lib.common.app.json.JsonUtil;
import app.log.Logger;
import lib.common.app.module.path.PathManager;
import lib.common.app.config.AppConfig;
import inke.track.base.annotation.api.Track;
import app.sdk.core.stat.track.Tracker;
import lib.shared.tracking.api.config.TrackConfig;
import lib.track.TrackHandler;

import app.login.LoginManager;
import app.track2.TrackManager;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Trackers implements ProguardKeep {

    private Trackers() {
    }


    // Tracker Supplier
    public static final ValueSupplier<String> pathSupplier = new ValueSupplier<String>() {
        @Override
        public String get() {
            return PathManager.getInstance().getPath();
        }
    };
    public static final ValueSupplier<Integer> uidSupplier = new ValueSupplier<Integer>() {
        @Override
        public Integer get() {
            return LoginManager.getInstance().getUid();
        }
    };
    /**
     * The log id is always the empty string.
     */
    public static final ValueSupplier<String> logIdSupplier = new ValueSupplier<String>() {
        @Override
        public String get() {
            return "";
        }
    };
    private static final ValueSupplier<Tracker> trackerSupplier;

    /**
     * Computes the same checksum as the info provider below; it throws NumberFormatException when
     * trackData.when is not a whole number.
     */
    public static final rx.functions.Func1<TrackData, String> chkSupplier = new rx.functions.Func1<TrackData, String>() {
        @Override
        public String call(TrackData trackData) {
            return Trackers.getChk(Long.parseLong(trackData.when), trackData.userId, trackData.session);
        }
    };

    static {

        TrackConfig.setSessionProvider(new TrackConfig.SessionProvider() {
            @Override
            public String newSession() {
                // The session is hex characters 8 to 23 of the client-version MD5 followed by the
                // same range of a random UUID's MD5, which gives a 32-character string.
                String app = DigestUtils.md5Hex(InkeConfig.getClientVersion());
                String uuid = DigestUtils.md5Hex(UUID.randomUUID().toString());
                return app.substring(8, 24) + uuid.substring(8, 24);
            }
        });
        TrackConfig.init();

        // Tracker Supplier
        trackerSupplier = Suppliers.cached(new ValueSupplier<Tracker>() {
            @Override
            public Tracker get() {
                // The first argument is 15 seconds, which is 15000 ms.
                return new Tracker(TimeUnit.SECONDS.toMillis(15), new TrackDataUploader(), buildTrackDataFactory());
            }
        });
    }

    private static TrackHandler buildTrackDataFactory() {
        // Each provider method calls its supplier on every request, so changes such as a new uid
        // after login are picked up without rebuilding the Tracker.
        TrackManager.TrackInfoProvider infoProvider = new TrackManager.TrackInfoProvider() {
            @Override
            public int getUid() {
                return uidSupplier.get();
            }

            @Override
            public String getEventPrefix() {
                return getTrackFlavor();
            }

            @Override
            public String computeChecksum(TrackData trackData) {
                return getChk(Long.parseLong(trackData.when), trackData.userId, trackData.session);
            }

            @Override
            public String getLogId() {
                return logIdSupplier.get();
            }

            @Override
            public String getPath() {
                return pathSupplier.get();
            }
        };
        return new TrackManager(infoProvider);
    }

    private static final String META_KEY_TRACK_FLAVOR = "ik.track.event_flavor";

    private static String getTrackFlavor() {
        return AppConfig.getString(META_KEY_TRACK_FLAVOR, "");
    }

    private static <T extends Annotation> T getAnnotation(Object obj, Class<T> cls) {
        return obj.getClass().getAnnotation(cls);
    }


    /**
     * Concatenates when, uid, a fixed salt and the session, then hashes the result. One extra pad
     * is appended when when has fewer than 10 digits, for example 12345, and another when uid is
     * shorter than 5 characters, for example "123". A null uid throws at the length check.
     */
    public static String getChk(long when, String uid, String session) {
        StringBuilder sb = new StringBuilder("");
        sb.append(when)
                .append(uid)
                .append("CHK_SALT_PLACEHOLDER")
                .append(session);
        if (String.valueOf(when).length() < 10) {
            sb.append("CHK_TIME_PAD_PLACEHOLDER");
        }
        if (uid.length() < 5) {
            sb.append("CHK_UID_PAD_PLACEHOLDER");
        }
        return HashUtil.hash(sb.toString());
    }


    public static Tracker getTracker() {
        return trackerSupplier.get();
    }

    /**
     * 发送自定义埋点数据
     *
     * @param t
     */
    public static void sendTrackData(Object t) {
        // The Umeng report is skipped in the test environment, but the Tracker below receives the
        // event in every environment.
        if (!InkeConfig.useTestEnv()) {
            Logger.debug("Trackers，友盟埋点 ，正式环境上报");
            sendTrackUM(t);
        }

        // Any Throwable from the tracker is caught and reported, so a failed event never
        // propagates to the caller.
        try {
            getTracker().track(t);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("埋点加密异常", e));
        }
    }

    /**
     * 发送日志到友盟
     *
     * @param t 注解Track的bean对象
     */
    public static void sendTrackUM(Object t) {
        try {
            // When the bean's class carries no @Track annotation, this returns null, and the
            // NullPointerException on the next line is caught and reported below.
            Track measureAnnotation = getAnnotation(t, Track.class);
            String md_eid = measureAnnotation.md_eid();
            String eventId = "shayla_" + md_eid;

            HashMap<String, Object> objectHashMap = parseData(t); // 获取参数列表
            // Beans that produce no fields are sent as a bare event id, and all others are sent
            // together with their field map.
            if (objectHashMap.isEmpty()) {
                MobclickAgent.onEvent(ResourceUtil.getContext(), eventId);
            } else {
                MobclickAgent.onEventObject(ResourceUtil.getContext(), eventId, objectHashMap);
            }

            Logger.debug("Trackers，友盟埋点 ，正式环境上报，eventId：" + eventId);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("友盟埋点异常", e));
        }
    }

    /**
     * Round-trips the bean through JSON and maps each top-level key to its value as text. An empty
     * text value becomes "空", and nested objects become their JSON text. On a JSONException, the
     * keys read so far are returned.
     */
    private static HashMap<String, Object> parseData(Object t) {
        HashMap<String, Object> map = new HashMap<>();

        String json = JsonUtil.toJson(t);

        try {
            JSONObject jsonObject = new JSONObject(json);

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = "空";
                if (jsonObject.get(key) != null) {
                    value = jsonObject.get(key) + "";
                    if (value.length() <= 0) {
                        value = "空";
                    }
                }
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * It has no body, so calling it only forces the class and its static block to load.
     */
    public static void init() {
    }
}
