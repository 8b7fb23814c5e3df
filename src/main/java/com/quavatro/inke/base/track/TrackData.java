package com.quavatro.inke.base.track;

/**
 * One tracked event as it is uploaded: the event bean in info plus who, when and where.
 */
public class TrackData {
    public String eventId;
    public String type;
    public String session;
    public String when;
    public String userId;
    public String seq;
    public String logId;
    public String path;
    public String mod;
    public String chk;
    public Object info;

    public void recycle() {
        eventId = null;
        type = null;
        session = null;
        when = null;
        userId = null;
        seq = null;
        logId = null;
        path = null;
        mod = null;
        chk = null;
        info = null;
    }
}
