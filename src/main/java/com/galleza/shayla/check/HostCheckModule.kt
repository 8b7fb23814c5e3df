/*
 * Checks for a usable domain before startup continues and reports the outcome through nextFlag.
 * When DomainManager reports a domain available, it posts false at once. Otherwise it registers a
 * prepare callback and restarts the domain refresh. The callback initializes the app and posts
 * false on success, or shows a toast and posts true on failure.
 */
package com.galleza.shayla.check

import android.app.Activity
import android.net.Uri
import com.galleza.common.network.domain.DomainManager
import com.galleza.common.network.domain.DomainPreparedCallback
import com.galleza.shayla.repository.utils.runOnMain
import androidx.lifecycle.MutableLiveData
import shared.app.main.check.BaseCheckModule
import app.component.ComponentCenter
import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil

/**
 * description: 检测当前域名是否可用
 */
class HostCheckModule : BaseCheckModule() {
    override fun check(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?) {
        if (!DomainManager.getInstance().domainAvailable()) {
            // The callback is registered before the refresh restarts so that the result of this
            // refresh reaches it.
            DomainManager.getInstance().setPrepareCallback(object : DomainPreparedCallback {
                override fun onPrepared(success: Boolean, flag: Boolean) {
                    if (success) {
                        // App initialization runs on the main thread, and false is posted only
                        // after it finishes.
                        runOnMain {
                            // 域名准备好了，直接进入主页面或者登录页面先
                            ComponentCenter.initApp(GlobalContext.getApplication())
                            nextFlag.postValue(false)
                        }
                    } else {
                        ToastUtil.show("获取配置信息失败，退出重试！", 2000)
                        nextFlag.postValue(true)
                    }
                }
            })
            // Stopping first means a fresh refresh always starts, even if one was already running.
            DomainManager.getInstance().stopRefreshDomain()
            DomainManager.getInstance().startRefreshDomain()
        } else {
            nextFlag.postValue(false)
        }
    }
}
