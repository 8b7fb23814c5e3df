/*
 * Wraps the WeChat open SDK so the app can check whether WeChat is installed and start a WeChat
 * authorization login. getInstance lazily builds one shared instance under the class lock, and the
 * constructor creates the SDK API object from the context and the app id. The app id is read once
 * from app config and then kept in a static field. login registers the app id and then sends an
 * auth request, showing a toast when the SDK refuses to send it.
 */
package com.quavatro.ingkee.mechanism.thirdpart.weixin;

import android.content.Context;

import com.quavatro.ingkee.common.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.toast.ToastUtil;
import app.util.ResourceUtil;
import lib.common.app.config.AppConfig;

import java.lang.ref.SoftReference;

/**
 *
 * 微信插件
 */

public class WXAccount {
    public SoftReference<Context> contextRef;
    public IWXAPI wxApi;

    public WXAccount(Context context) {
        super();
        contextRef = new SoftReference<>(context);
        // If the soft reference is already empty, wxApi stays null and the SDK object is not
        // created.
        if (contextRef.get() == null) {
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(contextRef.get(), getAppId(), false);
    }

    public static WXAccount instance;

    public synchronized static WXAccount getInstance(Context context) {
        if (instance == null) {
            // The application context is used, and the shared instance keeps it for its whole
            // life.
            instance = new WXAccount(context.getApplicationContext());
        }
        return instance;
    }

    public static String appId;

    public static String getAppId() {
        // The value read here is cached on first use, including the empty default, so later calls
        // never re-read the config.
        if (appId == null) {
            appId = AppConfig.getString("ik.wx.app_id", "");
        }
        return appId;
    }

    public boolean isWeChatInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public void login() {

        // The app id is registered with the SDK again on every login, before the request is sent.
        wxApi.registerApp(getAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // sendReq returns false when the SDK cannot hand the request to WeChat, and the user is
        // then asked by toast to check WeChat.
        boolean result = wxApi.sendReq(req);
        if (!result) {
            ToastUtil.showToast(ResourceUtil.getString(R.string.login_goto_checkwx));
        }
    }
}
