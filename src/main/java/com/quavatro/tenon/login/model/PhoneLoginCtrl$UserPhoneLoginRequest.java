/*
 * Holds code, dev_name, phone, request_id, secret and visitor_uid for the phone_login URL key
 * under api/user_account.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.model.PhoneLoginMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/api/user_account/phone_login")
public class PhoneLoginCtrl$UserPhoneLoginRequest extends ParamEntity {
    public String code;
    public String dev_name;
    public String phone;
    public String request_id;
    public String secret;
    /**
     * visitor_uid is a primitive, so it is 0 unless set.
     */
    public int visitor_uid;

    private PhoneLoginCtrl$UserPhoneLoginRequest() {
    }

    /**
     * The marker argument is unused; the private no-arg constructor makes this the only entry
     * point.
     */
    public PhoneLoginCtrl$UserPhoneLoginRequest(PhoneLoginMarker marker) {
        this();
    }
}
