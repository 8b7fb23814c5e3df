/*
 * Sets up the shared RetrofitManager when the app is created: the OkHttp interceptor chain,
 * dispatcher, event listener and DNS adapter, then app-wide handling of exceptions, success checks
 * and error codes. A response counts as failed only when it is an ApiResult with a nonzero code. A
 * global error handler pulls a code and message from each response and opens the session-expiry
 * screen for codes 604 and 5007. At app start, changeHost points the client at hosts from
 * HostConfig once the domain is available. reqShunt is a small inline helper that branches on a
 * predicate.
 */
package com.galleza.shayla.networkretrofit

import android.app.Application
import app.base.core.AppRuntime
import core.component.ComponentBase
import app.atom.AtomManager
import app.sdk.base.config.host.HostConfig
import app.util.ResourceUtil
import core.base.utils.thread.ThreadPools
import app.toast.ToastUtil
import app.component.ComponentCenter
import app.main.common.network.CommonParamsInterceptor
import app.main.common.network.DebugCacheInterceptor
import app.main.common.network.DnsConfigUtil
import app.main.common.network.NetworkInitializer
import app.main.common.network.ResponseCallback
import app.main.common.network.ResponseInterceptor
import app.net.result.ApiResult
import app.net.result.ErrorHandlers
import com.galleza.common.network.domain.DomainManager
import com.galleza.shayla.R
import com.galleza.shayla.login.LoginSessionExpireActivity
import com.galleza.shayla.withLogPrefix
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.ikdnsoptimize.adapter.DnsOptimizeAdapter
import com.quavatro.ingkee.ikdnsoptimize.core.DnsConfigHelper
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.network.quality.HttpEventListener
import okhttp3.Dispatcher
import okhttp3.logging.HttpLoggingInterceptor

class NetworkRetrofitComponent : ComponentBase() {

    override fun onAppStart(application: Application) {
        changeHost()
    }


    override fun onAppCreate(application: Application) {

        // Gets the DnsConfigHelper instance before the client config that builds the DNS adapter.
        DnsConfigHelper.getInstance()

        RetrofitManager.run {
            addClientConfig {
                // The params come from a lambda, so the map is rebuilt each time the interceptor
                // calls it rather than captured once here.
                it.addInterceptor(CommonParamsInterceptor { AtomManager.getInstance().buildParamMap() })
                it.addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
                    ComponentCenter.logDebug("okHttp: $it")
                }).apply {
                    // Debug packages log full request and response bodies; other builds log only
                    // the request and response lines.
                    level = if (InkeConfig.isDebugPkg) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
                })
                // The cache interceptor is added only in debug packages and stores its data under
                // the app's files directory.
                if (InkeConfig.isDebugPkg) it.addInterceptor(DebugCacheInterceptor(ResourceUtil.getAppContext().filesDir))
                // OkHttp runs application interceptors in the order they are added, so this one
                // runs after the params and logging interceptors.
                it.addInterceptor(ResponseInterceptor())
                // Calls run on the shared IO thread pool instead of OkHttp's own executor.
                it.dispatcher(Dispatcher(ThreadPools.IO_THREAD_POOL.get()))
                NetworkInitializer.init(application)
                it.eventListenerFactory(HttpEventListener.FACTORY)
                // The adapter receives the builder itself so it can install its DNS settings on
                // the client.
                DnsOptimizeAdapter.build(application, it, DnsConfigUtil.dnsConfigUrlProvider)
            }
            setExceptionHandler { ToastUtil.show(ResourceUtil.getString(R.string.common_net_error_msg)) }
            setDefaultErrorCallback(ResponseCallback<Any> {})
            // For example, an ApiResult with code 604 fails this check and goes to the error
            // handlers, while any non-ApiResult response always passes.
            setSuccessPredicate { data -> if (data is ApiResult<*>) data.code == 0 else true }
            // For an ApiResult, the pair is (code, data), so in that case the "message" is the
            // payload, and it is used below only if it is a String.
            ErrorHandlers.handlers.add {
                when (it) {
                    is ApiResult<*> -> it.code to it.data
                    else -> {
                        // These defaults remain when the response type has no matching fields or
                        // reflection throws.
                        var errorCode = -1
                        var errorMsg: String? = null
                        // Other response types carry their error in errorCode / errorMsg fields
                        try {
                            // declaredFields covers only fields declared on the runtime class, not
                            // inherited ones.
                            it?.javaClass?.declaredFields
                                    ?.forEach { field ->
                                        when (field.name) {
                                            "errorCode" -> errorCode = field.getInt(it)
                                            "errorMsg" -> errorMsg = field.get(it) as String
                                        }
                                    }
                        } catch (e: Exception) {
                        }
                        errorCode to errorMsg
                    }
                }.let { (errorCode, errorMsg) ->
                    when (errorCode) {
                        604 -> {
                            LoginSessionExpireActivity.Builder(ResourceUtil.getApplication()).launch()
                        }
                        5007 -> {
                            // If the message is missing or is not a String, an empty string is
                            // passed.
                            LoginSessionExpireActivity.Builder(ResourceUtil.getApplication(), errorMsg as? String ?: "").launch()
                        }
                    }
                }
                // Returns false in every case, including after a screen launch.
                false
            }
        }

    }

    /**
     * Logs whether the domain is available and does nothing if it is not; otherwise it registers
     * both hosts, passes "App_HOST" as the third argument, and refreshes AppRuntime.
     */
    fun changeHost() {
        ComponentCenter.logDebug(withLogPrefix("changeHost():${DomainManager.getInstance().domainAvailable()}"))
        if (!DomainManager.getInstance().domainAvailable()) return
        RetrofitManager.run {
            setHosts(mapOf("App_HOST" to HostConfig.getHost("App_HOST"),
                    "Upload_HOST" to HostConfig.getHost("Upload_HOST")),
                    "App_HOST")
            AppRuntime.refresh()
        }
    }

    companion object {
        /**
         * Passes target to success when shuntMethod returns true and to fail otherwise; with a
         * null target, the success branch throws at `!!`, and because the function is inline, the
         * lambdas can return from their caller.
         */
        inline fun <T> reqShunt(
            target: T,
            shuntMethod: (T) -> Boolean,
            success: (T) -> Unit,
            fail: (T) -> Unit
        ) {
            if (shuntMethod.invoke(target))
                success.invoke(target!!)
            else
                fail.invoke(target)
        }
    }
}
