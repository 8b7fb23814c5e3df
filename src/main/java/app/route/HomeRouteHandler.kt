/*
 * Handles the homepage route, which needs login. handle reads card_id and flag_show_charge_dialog
 * from the URI and starts HomeActivity through its Launcher. launch logs up to five running tasks
 * and runs the base launch only when no task has HomeActivity as its base activity.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import com.galleza.shayla.HomeActivity
import com.galleza.shayla.runningTasks
import com.galleza.shayla.withLogTag

class HomeRouteHandler : RouteHandler() {
    init {
        names = arrayOf()
    }

    override fun handle(
        context: Context,
        inkeUri: Uri,
        liveData: Any?,
        flag: MutableLiveData<Boolean>
    ) {
        flag.value = true

        Logger.d("进入跳转首页逻辑".withLogTag())

        val cardId: String? = inkeUri.getQueryParameter("card_id")
        // Only the exact text 1 turns the dialog on; a missing value or true gives false.
        val flagChargeDialog = inkeUri.getQueryParameter("flag_show_charge_dialog") == "1"
        HomeActivity.Launcher(
            context,
            cardId,
            flagChargeDialog
        )
            .start()
    }

    override fun launch(context: Context, liveData: Any?) {
        val taskList = runningTasks(5)?.apply {
            forEach {
                Logger.d(
                    ("后台栈 topActivity: ${it.topActivity}, " +
                            "runningNum: ${it.numRunning}, " +
                            "baseActivity: ${it.baseActivity}").withLogTag()
                )
            }
        }
        val containsHome = taskList?.map { it.baseActivity?.className }
            ?.contains(HomeActivity::class.java.name)
            ?: false
        // True when runningTasks returns null or an empty list, and that case also starts the home
        // page.
        val taskRunning = taskList.isNullOrEmpty()
        if (taskRunning || containsHome.not()) {
            Logger.d("后台栈 <1 || 栈中不存在首页 先启动首页".withLogTag())
            super.launch(context, liveData)
        }
    }

    override val name: String
        get() = "homepage"
    override val isLoginRequired: Boolean
        get() = true
}
