/*
 * Serializable response base. isSuccess is true only when dm_error is 0, and toString prints
 * dm_error alone, without error_msg.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int dm_error;

    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }

    @Override
    public String toString() {
        return "BaseModel{dm_error=" + dm_error + '}';
    }
}
