/*
 * Decides where startup goes based on login state and reports the result through nextFlag. A user
 * who is not logged in is sent to the login page in "VISITOR" mode, and true is posted. For a
 * logged-in user, checkLogin asks SplashViewModel to validate the stored session id. True is
 * posted only when the session has expired, after the expiry screen is launched. A valid session
 * and a failed request both post false.
 */
package com.galleza.shayla.check

import android.app.Activity
import android.net.Uri
import com.galleza.shayla.handleResult
import com.galleza.shayla.login.LoginSessionExpireActivity
import com.galleza.shayla.splash.model.SplashViewModel
import com.galleza.shayla.withLogTag
import androidx.lifecycle.MutableLiveData
import shared.app.main.check.BaseCheckModule
import app.viewmodel.ViewModelStoreHolder
import sdk.base.core.context.GlobalContext
import app.log.Logger
import app.base.lib.module.service.ServiceLocator
import shared.sdk.base.module.service.page.LoginPage
import app.login.UserManager

/**
 * description:  检测当前用户的登录和session状态
 */
class LoginCheckModule : BaseCheckModule() {
    override fun check(activity: Activity, nextFlag: MutableLiveData<Boolean>, data: Uri?) {
        val userManager = UserManager.ins()
        val isLoginStatus = userManager.isLoggedIn
        if (isLoginStatus) {
            // 拉取session是否失效
            checkLogin(nextFlag)
        } else {
            Logger.debug("启动测试，跳转到登录页，end")
            // Opens the login page on the activity that was passed to check, then signals true.
            ServiceLocator.get(LoginPage::class.java).open(activity, "VISITOR")
            Logger.debug("去登陆".withLogTag())
            nextFlag.postValue(true)
        }
    }

    /**
     * 检查session是否过期
     */
    fun checkLogin(nextFlag: MutableLiveData<Boolean>) {
        // 检测session
        Logger.debug("[CheckSession] checking".withLogTag())
        // The view model comes from the application-level factory, so it does not depend on the
        // activity that started the check.
        val viewModel = ViewModelStoreHolder.createAppFactory(GlobalContext.getApplication()).get(SplashViewModel::class.java)
        viewModel.checkLoginSession(UserManager.ins().loginSessionId).handleResult { network ->
            if (!network.isSuccess) {
                Logger.error("[CheckSession] request check session error [${network.error_msg}]".withLogTag())
                // A failed session request is treated like a valid session, so a network error
                // does not block startup.
                nextFlag.postValue(false)
                return@handleResult
            }
            if (network.is_expire) {
                Logger.info("[CheckSession] session expire".withLogTag())
                // Launched with the application context, so it does not depend on any activity.
                LoginSessionExpireActivity.Builder(GlobalContext.getApplication()).launch()
                nextFlag.postValue(true)
            } else {
                Logger.info("[CheckSession] session not expire".withLogTag())
                nextFlag.postValue(false)
            }
        }
    }
}
