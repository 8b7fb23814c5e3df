/*
 * Fetches the money config from VipApi and returns its ApiResult<MoneyConfig> unchanged.
 */
package com.galleza.shayla

import i.i.c.h3.vipapi.VipApi
import app.net.result.ApiResult

suspend inline fun VipApi.getChangeNickMoney(): ApiResult<MoneyConfig> {
    return getMoneyConfig()
}
