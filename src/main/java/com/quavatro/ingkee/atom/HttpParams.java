package com.quavatro.ingkee.atom;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put.
 */
public class HttpParams {
    /**
     * Insertion order is kept; putting an existing key again replaces its value but keeps its
     * first position.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public HttpParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String get(String key) {
        return params.get(key);
    }

    public Map<String, String> toMap() {
        // Returns a copy, so changes to it leave these params as they are.
        return new LinkedHashMap<>(params);
    }
}
