/*
 * Request holder with no fields for the serviceinfo layout endpoint; the annotation alone supplies
 * the URL key, the default builder and isRetry = true.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.model.LoginModelMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, isRetry = true, urlKey = "App_HOST//serviceinfo/layout")
public class LoginModel$LoginLayoutParam extends ParamEntity {
    private LoginModel$LoginLayoutParam() {
    }

    /**
     * The marker is not read; it only gates construction.
     */
    public LoginModel$LoginLayoutParam(LoginModelMarker marker) {
        this();
    }
}
