/*
 * A PtrHandler for a pull-to-refresh layout. A pull is allowed only when PtrDefaultHandler says
 * the content can be pulled down, and each refresh start is handed to the subclass's onRefresh.
 */
package app.ui.refresh

import android.content.Context
import android.view.View
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

abstract class PullRefreshHandler(
    protected val context: Context,
    protected val refreshLayout: PtrFrameLayout
) : PtrHandler {

    abstract fun onRefresh(layout: PtrFrameLayout?)

    override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean =
        PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)

    override fun onRefreshBegin(frame: PtrFrameLayout?) {
        onRefresh(frame)
    }
}
