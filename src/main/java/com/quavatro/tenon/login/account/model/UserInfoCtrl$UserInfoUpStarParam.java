/*
 * Holds values for a request bound to the same api/user/info URL key as UserInfoReqParam, sending
 * req_type in place of with_album.
 */
package com.quavatro.tenon.login.account.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.account.model.UserInfoMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/api/user/info")
public class UserInfoCtrl$UserInfoUpStarParam extends ParamEntity {
    /**
     * An unset id stays 0, and req_type stays null until assigned.
     */
    public int id;
    public String req_type;

    private UserInfoCtrl$UserInfoUpStarParam() {
    }

    public UserInfoCtrl$UserInfoUpStarParam(UserInfoMarker marker) {
        this();
    }
}
