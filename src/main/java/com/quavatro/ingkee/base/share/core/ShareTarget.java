package com.quavatro.ingkee.base.share.core;

public enum ShareTarget {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_MONMENT,
    COPY_LINK
}
