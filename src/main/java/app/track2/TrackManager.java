/*
 * Turns objects annotated with @Track into pooled TrackData records for the tracking library.
 * build fills the record from TrackConfig, the annotation and a TrackInfoProvider, and gives it a
 * per-user sequence number. release returns the record to the pool.
 */
package app.track2;

import android.text.TextUtils;

import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackData;

import lib.shared.tracking.api.config.TrackConfig;
import inke.track.base.annotation.api.Track;
import lib.track.TrackHandler;
import lib.track.TrackDataPool;

import java.lang.annotation.Annotation;

public class TrackManager implements TrackHandler {
    public TrackInfoProvider provider;
    public static int lastUid = 0;
    public static int lastSeq = 0;

    /**
     * Counts up while the uid repeats and restarts at 1 when it changes. After lastUid=5 and
     * lastSeq=3, nextSeq(5) gives 4 and nextSeq(7) gives 1. If the counter wraps past
     * Integer.MAX_VALUE, the sequence restarts at 1 instead of going negative.
     */
    public static synchronized int nextSeq(int uid) {
        int seq = 1;
        if (uid == TrackManager.lastUid) {
            int next = TrackManager.lastSeq + 1;
            if (next > 0) {
                seq = next;
            }
        }
        TrackManager.lastUid = uid;
        TrackManager.lastSeq = seq;
        return seq;
    }

    public static <T extends Annotation> T findAnnotation(Object object, Class<T> clazz) {
        return object.getClass().getAnnotation(clazz);
    }

    public TrackManager(TrackInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public void release(TrackData data) {
        data.recycle();
        TrackDataPool.recycle(data);
    }

    @Override
    public TrackData build(Object object) {
        if (!object.getClass().isAnnotationPresent(Track.class)) {
            // Only classes annotated with @Track are accepted; anything else throws.
            throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
        } else {
            TrackData data = TrackDataPool.obtain();
            data.info = object;
            data.session = TrackConfig.getSession();
            data.when = String.valueOf(System.currentTimeMillis());
            data.mod = TrackConfig.isDebug() ? "1" : "0";
            Track trackInfo = findAnnotation(object, Track.class);
            String prefix = provider.getEventPrefix();
            // With prefix "live" and eid "click" the id is "live_click"; an empty prefix leaves
            // just the eid.
            data.eventId = TextUtils.isEmpty(prefix) ? trackInfo.md_eid() : prefix + "_" + trackInfo.md_eid();
            data.type = LogType.getName(trackInfo.md_etype());
            data.logId = provider.getLogId();
            if (trackInfo.isCarryPathInfo()) {
                data.path = provider.getPath();
            } else {
                data.path = "";
            }
            final int uid = provider.getUid();
            data.userId = String.valueOf(uid).intern();
            data.seq = String.valueOf(nextSeq(uid));
            // The checksum is computed last, so every other field is already set when the provider
            // sees the record.
            data.chk = provider.computeChecksum(data);
            return data;
        }
    }

    public interface TrackInfoProvider {
        int getUid();

        String getPath();

        String getLogId();

        String getEventPrefix();

        String computeChecksum(TrackData trackData);
    }
}
