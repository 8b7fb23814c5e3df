/*
 * Holds channel, functype, phone, region and uid for the send_short_code URL key, resolved through
 * the default builder.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.model.PhoneLoginMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/user/authen/send_short_code")
public class PhoneLoginCtrl$UpdatePhoneCodeRequest extends ParamEntity {
    public String channel;
    public String functype;
    public String phone;
    public String region;
    /**
     * uid is a primitive and defaults to 0, while every String field here starts as null.
     */
    public int uid;

    private PhoneLoginCtrl$UpdatePhoneCodeRequest() {
    }

    /**
     * Only this marker constructor is reachable from outside, and it ignores its argument.
     */
    public PhoneLoginCtrl$UpdatePhoneCodeRequest(PhoneLoginMarker marker) {
        this();
    }
}
