/*
 * Request entity for the App_HOST/api/push/register path. Every field is captured once, at
 * construction: fixed platform, app and version values, the device brand, user id, device id and
 * ROM info serialized to JSON.
 */
package com.galleza.shayla.business.push.register

import android.os.Build

import app.login.UserManager
import com.galleza.shayla.util.toJsonString
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import app.core.common.module.shuzilm.ShuzilmManager
import app.base.core.network.define.HttpDefine

@HttpDefine.Url(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/push/register")
class RegisterPushParams : ParamEntity() {
    val platform = 2
    val app = "shayla"
    val version = 1400
    val model = Build.BRAND
    /**
     * The uid is read when the object is created, not when it is sent.
     */
    val id = UserManager.ins().uid.toString()
    val device_id = ShuzilmManager.getImpl().deviceId
    val rom = BuildProps.romInfo().toJsonString()
    /**
     * Starts empty, so the request carries only the Meta entries added after construction.
     */
    val meta: MutableList<Meta> = ArrayList()

}
