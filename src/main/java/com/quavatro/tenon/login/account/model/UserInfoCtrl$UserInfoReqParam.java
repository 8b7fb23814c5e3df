/*
 * Holds the values for a request bound to the api/user/info URL key through the default builder.
 */
package com.quavatro.tenon.login.account.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.account.model.UserInfoMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/api/user/info")
public class UserInfoCtrl$UserInfoReqParam extends ParamEntity {
    /**
     * id is a primitive, so an unset id stays 0.
     */
    public int id;
    /**
     * with_album starts as true, so callers only need to set it to turn it off.
     */
    public boolean with_album = true;

    private UserInfoCtrl$UserInfoReqParam() {
    }

    public UserInfoCtrl$UserInfoReqParam(UserInfoMarker marker) {
        this();
    }
}
