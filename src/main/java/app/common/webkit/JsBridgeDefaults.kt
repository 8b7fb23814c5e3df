/*
 * Gives seven JsBridgeListener calls a shared fallback. setRightButton and jsClosePage have none,
 * so each host implements those itself. Every fallback goes through unhandled, which writes one
 * debug line naming the host's class, the call and its argument.
 */
package app.common.webkit

import app.common.webkit.model.LivePreInfo
import app.common.webkit.model.ShareRedPocketImageInfo
import app.common.webkit.model.TopTitleInfo
import app.common.webkit.model.WXEmpowerModel
import app.log.Logger
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel
import core.app.main.share.ShareInfo

/**
 * What a bridge host does with the calls it has no use for: the call is logged and dropped.
 */
object JsBridgeDefaults {

    /**
     * The argument appears through its toString, and null prints as "null". followAnchor always
     * passes null because it takes no argument.
     */
    private fun unhandled(host: JsBridgeListener, call: String, arg: Any?) {
        Logger.debug("${host.javaClass.simpleName} ignores js call $call($arg)")
    }

    @JvmStatic
    fun setTopTitle(host: JsBridgeListener, info: TopTitleInfo?) = unhandled(host, "setTopTitle", info)

    @JvmStatic
    fun setShareInfo(host: JsBridgeListener, info: ShareInfo?) = unhandled(host, "setShareInfo", info)

    @JvmStatic
    fun setShareRedPocketImageInfo(host: JsBridgeListener, info: ShareRedPocketImageInfo?) =
        unhandled(host, "setShareRedPocketImageInfo", info)

    @JvmStatic
    fun setWXEmpowerModel(host: JsBridgeListener, model: WXEmpowerModel?) = unhandled(host, "setWXEmpowerModel", model)

    @JvmStatic
    fun updateLivePreInfo(host: JsBridgeListener, data: LivePreInfo?) = unhandled(host, "updateLivePreInfo", data)

    @JvmStatic
    fun followAnchor(host: JsBridgeListener) = unhandled(host, "followAnchor", null)

    @JvmStatic
    fun jsLogin(host: JsBridgeListener, model: InkeJsLoginModel?) = unhandled(host, "jsLogin", model)
}
