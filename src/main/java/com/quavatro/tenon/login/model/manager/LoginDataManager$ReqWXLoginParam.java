/*
 * Describes the request for a code-based login: the Url annotation has InkeDefaultURLBuilder build
 * the code_login endpoint, and the public fields are the values sent with it. Outside code builds
 * an instance through the AccessMarker constructor, because the no-argument one is private.
 */
package com.quavatro.tenon.login.model.manager;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.common.app.network.annotation.HttpAnnotations;
import shared.lib.login.model.manager.access.AccessMarker;

@HttpAnnotations.Url(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/api/user/account/code_login")
public class LoginDataManager$ReqWXLoginParam extends ParamEntity {
    public String code;
    public String dev_name;
    public String platform;
    public String secret;
    public int visitor_id;

    private LoginDataManager$ReqWXLoginParam() {}

    // Lets LoginDataManager create instances despite the private constructor.
    public LoginDataManager$ReqWXLoginParam(AccessMarker marker) {
        this();
    }
}
