/*
 * Response model of a session check, carrying one boolean, is_expire, which defaults to false.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class UserCheckSessionResultModel extends BaseModel {

    public boolean is_expire;
}
