/*
 * Request entity posted to the same register path as RegisterPushParams, with the same user and
 * device fields, all captured at construction. It has no meta list; it adds a notify_enable flag
 * instead.
 */
package com.galleza.shayla.business.push.register

import android.os.Build

import app.main.core.push.center.NotifyPushSender
import app.login.UserManager
import com.galleza.shayla.util.toJsonString
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import app.core.common.module.shuzilm.ShuzilmManager
import app.base.core.network.define.HttpDefine

@HttpDefine.Url(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/push/register")
class UnRegisterPushParams : ParamEntity() {
    val platform = 2
    val app = "shayla"
    val version = 1400
    val model = Build.BRAND
    /**
     * The user id is read at construction, so it reflects whoever is logged in then.
     */
    val id = UserManager.ins().uid.toString()
    val device_id = ShuzilmManager.getImpl().deviceId
    val rom = BuildProps.romInfo().toJsonString()
    /**
     * Computed once when built: 1 if NotifyPushSender reports notifications enabled, else 0.
     */
    val notify_enable = if (NotifyPushSender.isNotifyEnabled()) 1 else 0
}
