/*
 * Handles a click on the message-date action. After a fast-click check, it starts a main-thread
 * coroutine. The coroutine first sends a tracking event with the selected user ids. It then stops
 * with a toast if nobody is selected, or shows a verification alert if the user is not
 * authenticated. Otherwise it asks the view model to send the date message. The coroutine job is
 * bound to the clicked view.
 */
package com.galleza.shayla

import android.view.Gravity
import android.view.View
import app.device.LoadingDialogUtils
import app.media.ViewJobBinder
import app.toast.ToastUtil
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.track.ChatDateClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class MessageDateClickListener(
    private val fragment: DateUtilFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Tracking is sent before any check, so an empty selection still reports an empty id
            // list.
            ChatDateClick().apply {
                bind(fragment
                    .getViewModelFor().messageDateSelectUserList.map {
                        it.id
                    })
                send()
            }

            // The toast text depends on whether the fragment's message list itself is empty, not
            // only the selection.
            if (fragment.getViewModelFor().messageDateSelectUserList.isEmpty()) {
                ToastUtil.showToast(
                    if (fragment.isMessageListEmpty()) "加载失败" else "当前没有选中用户"
                )
                return@launch
            }
            if (!fragment.isAuthenticatedUser()) {
                IkAlertDialog.Builder(fragment.requireActivity(), R.style.AppTheme_Alert_DialogStyle)
                    .apply {
                        setCancelable(true)
                        setMessage(fragment.getString(R.string.real_user_alert_tips), Gravity.CENTER)
                        setNegativeButton(fragment.getString(R.string.alert_cancel), true, null)
                        setPositiveButton(
                            fragment.getString(R.string.real_user_alert_confirm), true,
                            VerifyDialogClickListener(fragment)
                        )
                        LoadingDialogUtils.show(build())
                    }
                return@launch
            }
            fragment.getViewModelFor().sendDateMsgToUsers()
        }
        ViewJobBinder.bind(job, view)
    }
}
