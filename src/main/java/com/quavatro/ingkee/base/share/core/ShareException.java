/*
 * Share failure carrying a numeric code; a message alone gets CODE_FAILED, which is 202.
 */
package com.quavatro.ingkee.base.share.core;

public class ShareException extends Exception {
    public static final int CODE_FAILED = 202;

    private final int code;

    public ShareException(String message) {
        this(CODE_FAILED, message);
    }

    public ShareException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
