/*
 * Ties the IM layer to the app's login lifecycle. On create or login it starts a one-minute
 * keep-alive report loop and, for a logged-in user, loads that user's ImRepo and refreshes
 * conversations. On logout it releases the repo and stops the loop. The loop is one Rx interval
 * whose reports run one at a time, with errors swallowed so the timer keeps ticking.
 */
package com.galleza.shayla

import android.app.Application
import com.galleza.common.network.domain.DomainManager
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.base.LocationComponent
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity
import app.log.Logger
import core.component.ComponentBase
import lib.sdk.core.module.http.CacheType
import base.kit.common.module.http.HttpWorkerWrapper
import app.login.UserManager
import lib.sdk.core.network.builder.url.Builder
import base.network.http.response.HttpResult
import rx.Observable
import rx.Subscription
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object ImComponent: ComponentBase() {
    
    /**
     * The id default is read when an instance is built, so each request carries the uid that is
     * current at that moment.
     */
    @Builder(builder = InkeDefineUrlBuilder::class, isRetry = true, url = "App_HOST/api/v2/message/recv_strangers")
    class IMStandbyParam(val id: String = UserManager.ins().uid.toString()): ParamEntity()

    @Builder(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/daily/keepalive")
    class KeepLiveParam(var l_long: String = "0", var l_lati: String = "0",
                        var liveid: String = "0", var app_stat: Int = 0): ParamEntity()

    private var heartbeatSubscription: Subscription? = null
    
    override fun onCreate(application: Application) {
        super.onCreate(application)
        startKeepLive()
        
        val userManager = UserManager.ins()
        if (userManager.isLoggedIn) {
            startStandby()
        }
    }
    
    override fun onLogin() {
        super.onLogin()
        startKeepLive()
        startStandby()
    }

    override fun onLogout() {
        super.onLogout()
        // Releasing the repo makes ImCenter's guarded calls return early until startStandby runs
        // again on the next login.
        ImCenter.release()
        heartbeatSubscription?.unsubscribe()
    }

    @Synchronized fun startStandby() {
        Logger.debug("ImComponent.onStandby()")
        ImCenter.run {
            initRepo(UserManager.ins().uid)
            refreshConversations(null)
        }
    }

    fun requestStrangers() {
        Logger.debug("ImComponent.onStrangers():${UserModelRepositoryGlue.instance.getUser()?.gender ?: -1}")
        HttpWorkerWrapper.get(IMStandbyParam(), HttpResult(BaseModel::class.java), null, CacheType.NO_CACHE)
                .subscribe(DefaultSubscriber("Request user standby error."))
    }

    fun reportKeepLive(liveId: Long): Observable<HttpResult<String>> {
        Logger.debug("IMComponent.reportKeepLive():$liveId")
        // app_stat is 2 in the background and 1 in the foreground. Each coordinate falls back to
        // "200" when no location is known, and liveid stays at its default "0" because liveId is
        // only logged.
        val param = KeepLiveParam().apply {
            l_long = LocationComponent.lastLocation?.longitude ?: "200"
            l_lati = LocationComponent.lastLocation?.latitude ?: "200"
            app_stat = if (AppStateComponent.isBackgrounded()) 2 else 1
        }
        return HttpWorkerWrapper.get(param, HttpResult(String::class.java), null, CacheType.NO_CACHE)
    }

    fun startKeepLive() {
        if (!UserManager.ins().isLoggedIn) {
            return
        }
        // Set while a report is in flight; ticks are skipped while it stays set and the domain is reachable.
        val reportInFlight = AtomicBoolean(false)
        // Stops any earlier loop so that repeated logins or onCreate calls leave a single
        // heartbeat. The flag above is new for each call.
        heartbeatSubscription?.unsubscribe()
        // The first tick comes after 60 s, then one every 60 s on the computation scheduler.
        // onBackpressureDrop discards ticks that arrive while concatMap is still busy with a
        // report.
        heartbeatSubscription = Observable.interval(60000L, 60000L, TimeUnit.MILLISECONDS, rx.schedulers.Schedulers.computation())
                .onBackpressureDrop()
                .concatMap(object : Func1<Long, Observable<out HttpResult<String>>> {
                    override fun call(liveId: Long): Observable<out HttpResult<String>> {
                        return if (reportInFlight.get() && DomainManager.getInstance().domainAvailable()) Observable.empty()
                        else reportKeepLive(liveId + 1).doOnSubscribe(object : Action0 {
                            override fun call() {
                                reportInFlight.set(true)
                            }
                        }).doOnError(object : Action1<Throwable> {
                            override fun call(e: Throwable) {
                                reportInFlight.set(false)
                            }
                        }).doOnCompleted(object : Action0 {
                            override fun call() {
                                reportInFlight.set(false)
                            }
                        }).onErrorResumeNext(Observable.empty<HttpResult<String>>())
                    }
                })
                .subscribe(DefaultSubscriber("Report keep live error."))
    }
}
