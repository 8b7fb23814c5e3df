/*
 * Builds image URLs for a scaling proxy. A relative path is first turned into a full URL on the
 * App_HOST host, then URL-encoded into the url parameter together with width, height, s, o and t
 * values. Host prefixes come from HostConfig.resolve. scaleToHalfScreenWidth, scaleToSize,
 * scaleWithMark and scaleWithMinSize only fix quality 80 and an orientation value before
 * delegating. On an encoding exception the input URL is returned unchanged.
 */
package app.image;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

import app.util.ResourceUtil;
import app.sdk.base.config.host.HostConfig;

public class ImageUrls {
    public static String toThumbnailProxy(String url) {
        // Only URLs starting with "http" are wrapped, at a fixed 400×400; others come back
        // unchanged.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            try {
                return "http://imagescale.example/imageproxy2/dimgm/scaleImage?url=" + URLEncoder.encode(url, "UTF-8") + "&w=400&h=400&s=100&t=4";
            } catch (Exception e) {
                e.printStackTrace();
                return url;
            }
        }
        return url;
    }

    public static boolean isQqAvatar(Uri uri) {
        return "thirdqq.qlogo.cn".equals(uri.getHost());
    }

    public static String scaleToHalfScreenWidth(String url) {
        // Both sides are half the screen width, e.g. a 1080 px wide screen gives w=540&h=540, with
        // o=1.
        return buildScaleUrl(url, ResourceUtil.getDisplayMetrics().widthPixels / 2, ResourceUtil.getDisplayMetrics().widthPixels / 2, 80, 1);
    }

    public static String scaleToSize(String url, int targetWidth, int targetHeight) {
        return buildScaleUrl(url, targetWidth, targetHeight, 80, 0);
    }

    public static String scaleWithMinSize(String url, int needWidth, int needHeight) {
        return buildMinScaleUrl(url, needWidth, needHeight, 80, 0);
    }

    public static String buildScaleUrl(String url, int targetWidth, int targetHeight, int quality, int orientation) {
        String resolvedUrl = resolveUrl(url);
        // t is 2 for the host that isQqAvatar() matches, 4 for URLs ending in .jpeg or .jpg, and 0
        // otherwise; the check uses the original url, not the resolved one.
        int scaleType = 0;
        if (isQqAvatar(Uri.parse(url))) {
            scaleType = 2;
        } else if (url.endsWith(".jpeg") || url.endsWith(".jpg")) {
            scaleType = 4;
        }
        try {
            return HostConfig.resolve("ImageScale_HOST/imageproxy2/dimgm/scaleImage?url=") + URLEncoder.encode(resolvedUrl, "UTF-8") + "&w=" + targetWidth + "&h=" + targetHeight + "&s=" + quality + "&c=0&o=" + orientation + "&t=" + scaleType + "&auto-orient=1";
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    public static String scaleWithMark(String url, int targetWidth, int targetHeight) {
        return buildMarkedScaleUrl(url, targetWidth, targetHeight, 80, 0);
    }

    public static String buildMarkedScaleUrl(String url, int targetWidth, int targetHeight, int quality, int orientation) {
        // Same URL as buildScaleUrl with "&m=1" appended.
        return buildScaleUrl(url, targetWidth, targetHeight, quality, orientation) + "&m=1";
    }

    public static String buildMinScaleUrl(String url, int targetWidth, int targetHeight, int quality, int orientation) {
        String resolvedUrl = resolveUrl(url);
        // Each side is raised to at least 128, e.g. 64×300 becomes 128×300.
        int width = Math.max(targetWidth, 128);
        int height = Math.max(targetHeight, 128);
        try {
            String encodedUrl = URLEncoder.encode(resolvedUrl, "UTF-8");
            String scaleHost = HostConfig.resolve("ImageScale_HOST/imageproxy2/dimgm/scaleImage?url=");
            // Uses the fixed proxy base when HostConfig gives an empty prefix; since
            // isProxyEnabled() returns true, t is 1 here.
            return (TextUtils.isEmpty(scaleHost) ? "http://imagescale.example/imageproxy2/dimgm/scaleImage?url=" : scaleHost) + encodedUrl + "&w=" + width + "&h=" + height + "&s=" + quality + "&c=0&o=" + orientation + "&t=" + (isProxyEnabled() ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    public static boolean isProxyEnabled() {
        return true;
    }

    public static String resolveUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = HostConfig.resolve("App_HOST/") + url;
            }
        } else {
            url = "";
        }
        return url;
    }
}
