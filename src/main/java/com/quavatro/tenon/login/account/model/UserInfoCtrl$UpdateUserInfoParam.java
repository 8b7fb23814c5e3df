/*
 * Holds the values for the request that the ApiEndpoint annotation binds to the update_info URL
 * key through the default builder; callers fill in the public fields they need.
 */
package com.quavatro.tenon.login.account.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.account.model.UserInfoMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/api/user/update_info")
public class UserInfoCtrl$UpdateUserInfoParam extends ParamEntity {
    public String birth;
    public String description;
    /**
     * gender and verified are boxed Integers, so they start as null rather than 0.
     */
    public Integer gender;
    public String location;
    public String nick;
    public String portrait;
    public Integer verified;
    public String verified_reason;

    private UserInfoCtrl$UpdateUserInfoParam() {
    }

    /**
     * The no-arg constructor is private, so this is the only way to build an instance, and it
     * never reads its marker.
     */
    public UserInfoCtrl$UpdateUserInfoParam(UserInfoMarker marker) {
        this();
    }
}
