/*
 * Keeps the long-connection config fresh by polling the config endpoint with the current session
 * every 30 seconds, after a 1-second initial delay. The static `requesting` flag lets only one
 * request be outstanding at a time. Both the success and error handlers clear the flag in a
 * finally block, so the next tick can fetch again. A successful response is pushed by applyConfig
 * into the UA host, SA host and config stores.
 */
package com.quavatro.ingkee.conn.config;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.mechanism.helper.CrashReportAction;
import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.common.core.conn.host.ConnConfigStore;
import lib.common.core.conn.host.SaHostStore;
import lib.common.core.conn.host.UaHostStore;
import lib.common.core.conn.session.SessionHolder;
import app.log.Logger;
import lib.common.core.misc.check.Assertions;
import app.atom.HttpRequests;
import lib.sdk.core.module.http.CacheType;
import lib.common.core.network.annotation.request.UrlRequest;
import base.network.http.response.HttpResult;

import java.util.concurrent.TimeUnit;

/**
 * 长链接管理类
 */
public class ConnConfigManager {


    @UrlRequest(builder = InkeDefaultURLBuilder.class, urlKey = "Serviceik_HOST/time/getconfig")
    public static class ReqConnHost extends ParamEntity {
        /**
         * Filled from SessionHolder before each request.
         */
        public int session;

        private ReqConnHost() {
        }
    }

    /**
     * True from just before a request is sent until its result or error handler finishes. While it
     * is true, requestConfig returns without sending anything.
     */
    public static volatile boolean requesting = false;

    public static boolean isRequesting() {
        return requesting;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setRequesting(boolean requesting) {
        ConnConfigManager.requesting = requesting;
        return requesting;
    }

    /**
     * 定时拉取地址
     */
    public static void schedulePeriodicRequest() {
        /* 每30秒拉取一次地址 */
        RxExecutors.Computation.schedulePeriodically(ConnConfigManager::requestConfig, 1,
                30 /* 周期 */, TimeUnit.SECONDS /* 时间单位 */);
    }

    public static void requestConfig() {
        // A tick that arrives while a request is pending is skipped, not queued.
        if (requesting) {
            return;
        }
        requesting = true;
        ReqConnHost request = new ReqConnHost();
        request.session = SessionHolder.instance.session;

        HttpRequests.requestList ( request, new HttpResult<> ( ConnConfig.class ), null, CacheType.NO_CACHE )
                .subscribe (result -> {

                    Assertions.check(requesting);
                    try {
                        // A null result, a failed result or a missing entity leaves the stores
                        // untouched, and the flag is still cleared below.
                        boolean success =   result != null && result.isSuccess() && result.getResultEntity() != null;
                        if (success) {
                            applyConfig(result);
                        }
                    } finally {
                        // Clearing in finally keeps the flag from staying true if applyConfig
                        // throws. Otherwise every later scheduled call would return early.
                        setRequesting(false);
                        Assertions.check(!requesting);
                    }
                }, new CrashReportAction("") {
                    // Error path: the error is passed to CrashReportAction first, and the flag is
                    // cleared even if reporting throws.
                    @Override
                    public void call(Throwable throwable) {
                        Assertions.check(requesting);
                        try {
                            super.call(throwable);
                        } finally {
                            setRequesting(false);
                            Assertions.check(!requesting);
                        }


                    }
                });
    }

    /**
     * Expects a non-null result entity, which requestConfig checks before calling. Stores are
     * updated in this order: UA hosts, then SA slot hosts, then the whole config.
     */
    public static void applyConfig(HttpResult<ConnConfig> result) {
        ConnConfig connConfig = result.getResultEntity();
        Logger.log("长链接ip更新", connConfig);
        UaHostStore.update(connConfig.getUaHost());
        SaHostStore.update(connConfig.getSaSlotHost());
        ConnConfigStore.update(connConfig);
    }
}
