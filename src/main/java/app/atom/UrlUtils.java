/*
 * Adds the ast=1 flag to a request URL or a parameter map, and checks for an https scheme.
 */
package app.atom;

import app.device.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    public static String appendAst(String url, boolean shouldAppend) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        // URLs containing "serviceinfo/info" get the flag whatever shouldAppend says; others get
        // it only when shouldAppend is true. E.g. "x?a=1" stays unchanged with false and becomes
        // "x?a=1&ast=1" with true.
        if (url.contains("serviceinfo/info")) {
            return url + "&ast=1";
        } else if (!shouldAppend) {
            return url;
        } else {
            return url + "&ast=1";
        }
    }

    /**
     * Map form of appendAst: returns a map holding ast=1 wherever appendAst would append,
     * otherwise null; an empty URL also gives null.
     */
    public static Map<String, String> buildAstParams(String url, boolean shouldAppend) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("serviceinfo/info")) {
            Map<String, String> map = new HashMap<>();
            if (url.contains("serviceinfo/info")) {
                map.put("ast", "1");
                return map;
            }
            return null;
        } else if (!shouldAppend) {
            return null;
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("ast", "1");
            return map;
        }
    }

    public static boolean isHttps(String netBizUrl) {
        return !StringUtils.isEmpty(netBizUrl) && netBizUrl.toLowerCase().startsWith("https");
    }
}
