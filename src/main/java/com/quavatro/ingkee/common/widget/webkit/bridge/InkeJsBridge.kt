package com.quavatro.ingkee.common.widget.webkit.bridge

import android.view.View
import android.webkit.JavascriptInterface
import app.common.webkit.JsBridgeListener
import app.common.webkit.model.LivePreInfo
import app.common.webkit.model.RightButtonInfo
import app.common.webkit.model.ShareRedPocketImageInfo
import app.common.webkit.model.TopTitleInfo
import app.common.webkit.model.WXEmpowerModel
import app.log.Logger
import com.google.gson.Gson
import core.app.main.share.ShareInfo
import org.json.JSONObject

/**
 * The page's messages to the app: {"action": name, "data": {...}}. Each action is handed, on the
 * view's thread, to the listener method of the same name.
 */
class InkeJsBridge(private val host: View) {

    var listener: JsBridgeListener? = null

    private val gson = Gson()

    @JavascriptInterface
    fun sendInkeNativeInfo(msg: String?) {
        if (msg.isNullOrBlank()) return
        val json = try {
            JSONObject(msg)
        } catch (e: Exception) {
            Logger.error("InkeJsBridge: bad message $msg")
            return
        }
        val action = json.optString("action")
        val data = json.optJSONObject("data")?.toString()
        host.post { dispatch(action, data) }
    }

    private fun <T> parse(data: String?, type: Class<T>): T? =
        data?.let {
            try {
                gson.fromJson(it, type)
            } catch (e: Exception) {
                Logger.error("InkeJsBridge: bad data $it")
                null
            }
        }

    private fun dispatch(action: String, data: String?) {
        val target = listener ?: return
        when (action) {
            "setTopTitle" -> target.setTopTitle(parse(data, TopTitleInfo::class.java))
            "setRightButton" -> parse(data, RightButtonInfo::class.java)?.let { target.setRightButton(it) }
            "setShareInfo" -> target.setShareInfo(parse(data, ShareInfo::class.java))
            "setShareRedPocketImageInfo" ->
                target.setShareRedPocketImageInfo(parse(data, ShareRedPocketImageInfo::class.java))
            "setWXEmpowerModel" -> target.setWXEmpowerModel(parse(data, WXEmpowerModel::class.java))
            "updateLivePreInfo" -> target.updateLivePreInfo(parse(data, LivePreInfo::class.java))
            "followAnchor" -> target.followAnchor()
            "jsClosePage" -> target.jsClosePage()
            "jsLogin" -> target.jsLogin(parse(data, InkeJsLoginModel::class.java))
            else -> Logger.debug("InkeJsBridge: unknown action $action")
        }
    }

    companion object {
        const val NAME = "InkeJsBridge"
    }
}
