/*
 * Host-side callbacks of a JavaScript bridge. All nine are abstract, and JsBridgeDefaults offers
 * log-only bodies for seven of them.
 */
package app.common.webkit

import app.common.webkit.model.LivePreInfo
import app.common.webkit.model.RightButtonInfo
import app.common.webkit.model.ShareRedPocketImageInfo
import app.common.webkit.model.TopTitleInfo
import app.common.webkit.model.WXEmpowerModel
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel
import core.app.main.share.ShareInfo

interface JsBridgeListener {
    fun setTopTitle(topTitleInfo: TopTitleInfo?)

    /**
     * Unlike most members, info is non-null here, and JsBridgeDefaults has no fallback for this
     * call.
     */
    fun setRightButton(info: RightButtonInfo)

    fun setShareInfo(info: ShareInfo?)

    fun setShareRedPocketImageInfo(info: ShareRedPocketImageInfo?)

    fun setWXEmpowerModel(model: WXEmpowerModel?)

    fun updateLivePreInfo(data: LivePreInfo?)

    fun followAnchor()

    fun jsClosePage()

    fun jsLogin(model: InkeJsLoginModel?)
}
