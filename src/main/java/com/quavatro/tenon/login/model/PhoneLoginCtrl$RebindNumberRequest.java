/*
 * Holds phone, request_id, shortcode, step and uid for the rebind_phone URL key, resolved through
 * the default builder.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.model.PhoneLoginMarker;

@ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/user/authen/rebind_phone")
public class PhoneLoginCtrl$RebindNumberRequest extends ParamEntity {
    public String phone;
    public String request_id;
    public String shortcode;
    /**
     * step and uid are primitives, so they stay 0 unless assigned. UnbindPhoneRequest declares the
     * same fields under the same key.
     */
    public int step;
    public int uid;

    private PhoneLoginCtrl$RebindNumberRequest() {
    }

    public PhoneLoginCtrl$RebindNumberRequest(PhoneLoginMarker marker) {
        this();
    }
}
