/*
 * Holds the same five fields as RebindNumberRequest and is bound to the same rebind_phone URL key,
 * so the two differ only in type.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.model.PhoneLoginMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/user/authen/rebind_phone")
public class PhoneLoginCtrl$UnbindPhoneRequest extends ParamEntity {
    public String phone;
    public String request_id;
    public String shortcode;
    /**
     * step and uid default to 0 when not assigned, and the String fields default to null.
     */
    public int step;
    public int uid;

    private PhoneLoginCtrl$UnbindPhoneRequest() {
    }

    /**
     * The marker argument is never read.
     */
    public PhoneLoginCtrl$UnbindPhoneRequest(PhoneLoginMarker marker) {
        this();
    }
}
