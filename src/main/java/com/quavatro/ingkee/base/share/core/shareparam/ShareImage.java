/*
 * Serializable holder of one image url for sharing, read as a field or through the getter.
 */
package com.quavatro.ingkee.base.share.core.shareparam;

import java.io.Serializable;

public class ShareImage implements Serializable {

    public String url;

    public ShareImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
