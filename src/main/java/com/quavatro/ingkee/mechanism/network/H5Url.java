/*
 * Relative paths of in-app web pages. getUrl passes the stored path to HostConfig.getUrl on each
 * call and does not cache the result.
 */
package com.quavatro.ingkee.mechanism.network;

import app.sdk.base.config.host.HostConfig;

public enum H5Url {
    URL_TASK("/h5/task/"),
    URL_MY_DATA("/h5/my_data"),
    ABOUT_SHAYLA("/h5/about"),
    URL_PRIVACY("/h5/privacy"),
    URL_POLICY("/h5/policy");

    private final String url;

    H5Url(String url) {
        this.url = url;
    }

    public String getUrl() {
        return HostConfig.getUrl(url);
    }
}
