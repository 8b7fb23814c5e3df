/*
 * Holds phone, region, secret and source for the phone_code URL key under api/user_account; every
 * field is a String and starts as null.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.model.PhoneLoginMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/api/user_account/phone_code")
public class PhoneLoginCtrl$UserPhoneCodeRequest extends ParamEntity {
    public String phone;
    public String region;
    public String secret;
    public String source;

    private PhoneLoginCtrl$UserPhoneCodeRequest() {
    }

    /**
     * The marker argument is unused; the private no-arg constructor makes this the only entry
     * point.
     */
    public PhoneLoginCtrl$UserPhoneCodeRequest(PhoneLoginMarker marker) {
        this();
    }
}
