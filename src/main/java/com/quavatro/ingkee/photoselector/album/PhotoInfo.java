/*
 * Serializable holder of one photo's path; the no-argument constructor leaves path null.
 */
package com.quavatro.ingkee.photoselector.album;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

public class PhotoInfo implements Serializable, ProguardKeep {

    public String path;

    public PhotoInfo() {
    }

    public PhotoInfo(String path) {
        this.path = path;
    }
}
