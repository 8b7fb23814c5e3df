/*
 * Image downloader that never downloads: debug builds throw, and other builds report the given url
 * to the callback's onError when a callback is given.
 */
package app.share;

import app.util.ResourceUtil;

public class DefaultShareImageDownloader implements ShareImageDownloader {
    @Override // app.share.ShareImageDownloader
    public void authorize(String url, String accessToken, ShareImageDownloader.Callback callback) {
        if (ResourceUtil.isDebug()) {
            throw new RuntimeException("impossible");
        }
        if (callback != null) {
            callback.onError(url);
        }
    }
}
