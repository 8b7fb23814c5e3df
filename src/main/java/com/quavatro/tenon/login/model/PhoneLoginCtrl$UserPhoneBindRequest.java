/*
 * Holds code, phone, request_id and secret for the phone_bind URL key under user/account.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.model.PhoneLoginMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/user/account/phone_bind")
public class PhoneLoginCtrl$UserPhoneBindRequest extends ParamEntity {
    public String code;
    public String phone;
    public String request_id;
    public String secret;

    private PhoneLoginCtrl$UserPhoneBindRequest() {
    }

    /**
     * Only this marker constructor is reachable from outside, and it ignores its argument.
     */
    public PhoneLoginCtrl$UserPhoneBindRequest(PhoneLoginMarker marker) {
        this();
    }
}
