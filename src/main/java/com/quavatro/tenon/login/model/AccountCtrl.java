/*
 * Groups the account request holders for checking a session and for two login variants, and offers
 * checkSession as the one ready-made call. checkSession fills a CheckSessionRequestParams with the
 * session string and passes it to HttpRequests.requestList along with a result wrapper typed to
 * UserCheckSessionResultModel. It hands the caller's callback over unchanged and returns the
 * Observable that requestList produces.
 */
package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import app.atom.HttpRequests;
import lib.sdk.core.module.http.CacheType;
import lib.base.common.network.annotation.ApiEndpoint;
import app.main.common.network.ResponseCallback;
import base.network.http.response.HttpResult;

import rx.Observable;

public class AccountCtrl {
    public static Observable<HttpResult<UserCheckSessionResultModel>> checkSession(ResponseCallback<HttpResult<UserCheckSessionResultModel>> responseCallback, String session) {
        // The constructor ignores its marker, so null is accepted here.
        CheckSessionRequestParams checkSessionRequestParams = new CheckSessionRequestParams(null);
        checkSessionRequestParams.session = session;
        // The HttpResult carries UserCheckSessionResultModel.class to match the generic type used
        // by the callback and the Observable; CacheType.NO_CACHE is passed as the cache mode.
        return HttpRequests.requestList(checkSessionRequestParams, new HttpResult<>(UserCheckSessionResultModel.class), responseCallback, CacheType.NO_CACHE);
    }

    @ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/user/account/check_session")
    public static class CheckSessionRequestParams extends ParamEntity {
        public String session;

        /**
         * As in all three holders here, the private constructor leaves the marker constructor as
         * the only way to build one.
         */
        private CheckSessionRequestParams() {
        }

        public CheckSessionRequestParams(AccountMarker accountMarker) {
            this();
        }
    }

    /**
     * Shares the logins path with UserAccountSecretRequestParams, but is resolved by URL key
     * through the default builder and adds weixin_openid.
     */
    @ApiEndpoint.Config(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/user/account/logins")
    public static class LoginWithWechatRequestParams extends ParamEntity {
        public String access_token;
        public String dev_name;
        public String expire_time;
        public String openid;
        public String platform;
        public String secret;
        public int visitor_uid;
        public String weixin_openid;

        private LoginWithWechatRequestParams() {
        }

        public LoginWithWechatRequestParams(AccountMarker accountMarker) {
            this();
        }
    }

    /**
     * Uses InkeDefineUrlBuilder with a url attribute instead of a urlKey; visitor_uid is a
     * primitive and defaults to 0.
     */
    @ApiEndpoint.Config(builder = InkeDefineUrlBuilder.class, url = "App_HOST/user/account/logins")
    public static class UserAccountSecretRequestParams extends ParamEntity {
        public String access_token;
        public String dev_name;
        public String expire_time;
        public String openid;
        public String platform;
        public String secret;
        public int visitor_uid;

        private UserAccountSecretRequestParams() {
        }

        public UserAccountSecretRequestParams(AccountMarker accountMarker) {
            this();
        }
    }
}
