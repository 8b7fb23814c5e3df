/*
 * Carries a single token for the login endpoint named in its annotation, which is addressed
 * through InkeDefineUrlBuilder and a url attribute rather than a urlKey.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.base.common.network.annotation.ApiEndpoint;
import lib.base.feature.login.model.PhoneLoginMarker;

@ApiEndpoint.Config(builder = InkeDefineUrlBuilder.class, url = "App_HOST/user/account/shanyan_login")
public class PhoneLoginCtrl$FastLoginParam extends ParamEntity {
    public String token;

    private PhoneLoginCtrl$FastLoginParam() {
    }

    /**
     * The marker argument is unused, and the private no-arg constructor leaves this as the only
     * entry point.
     */
    public PhoneLoginCtrl$FastLoginParam(PhoneLoginMarker marker) {
        this();
    }
}
