/*
 * Only getUrl lacks a default. The default height is screen height minus navigation bar height,
 * which dpToPx converts first.
 */
package app.widget

import com.galleza.shayla.util.dpToPx
import sdk.base.core.context.GlobalContext
import com.galleza.shayla.util.DisplayUtil
import lib.common.core.utils.ui.screen.ScreenUtils

interface PanelInfo {
    fun getTitle(): String = ""
    fun getUrl(): String?
    fun isVisible(): Boolean = true
    fun getHeight(): Int =
        ScreenUtils.screenHeight(GlobalContext.getContext()) - DisplayUtil.navigationBarHeight(
            GlobalContext.getContext()
        ).dpToPx()
}
