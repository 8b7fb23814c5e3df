/*
 * Holds the values for the update_profile URL key: every update_info field plus album1, album2,
 * emotion, hometown, profession, timbre and optype.
 */
package com.quavatro.tenon.login.account.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.account.model.UserInfoMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/api/user/update_profile")
public class UserInfoCtrl$UpdateUserProfileParam extends ParamEntity {
    public String album1;
    public String album2;
    public String birth;
    public String description;
    public String emotion;
    /**
     * gender, timbre and verified are boxed Integers, so they start as null where a primitive
     * field would start at 0.
     */
    public Integer gender;
    public String hometown;
    public String location;
    public String nick;
    public String optype;
    public String portrait;
    public String profession;
    public Integer timbre;
    public Integer verified;
    public String verified_reason;

    private UserInfoCtrl$UpdateUserProfileParam() {
    }

    /**
     * The marker argument is unused; it only gates construction, since the no-arg constructor is
     * private.
     */
    public UserInfoCtrl$UpdateUserProfileParam(UserInfoMarker marker) {
        this();
    }
}
