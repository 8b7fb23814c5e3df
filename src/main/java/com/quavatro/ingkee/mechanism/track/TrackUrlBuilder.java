/*
 * Builds track-upload URLs with request type 4, adds the AtomManager parameter map, and parses the
 * cache key once parsing is done.
 */
package com.quavatro.ingkee.mechanism.track;

import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder;

import app.atom.AtomManager;

import java.util.Map;

/**
 * 主站埋点的url构建器
 */
public class TrackUrlBuilder extends InkeURLBuilder {
    @Override
    public byte getReqType() {
        return 4;
    }

    @Override
    public Map<String, String> getAtomParamsMap() {
        return AtomManager.getInstance().buildParamMap();
    }

    @Override
    public void parseAfter() {
        parseCacheKey();
    }
}
