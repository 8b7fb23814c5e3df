/*
 * Values naming each target a share can be sent to.
 */
package com.quavatro.ingkee.base.share.core;

public enum ShareTarget {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_MONMENT,
    COPY_LINK,
    SINA,
    INCODE,
    COPY,
    RECORD,
    SAVE_PIC,
    GENERATE_PIC,
    SYSTEM
}
