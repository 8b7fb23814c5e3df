/*
 * On click, after a fast-click check, launches a main-thread coroutine. The coroutine shows a
 * toast when no voice-date user is selected, then sends a tracking event with the selected user
 * ids. The job is bound to the clicked view.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import app.toast.ToastUtil
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.track.VoiceDateClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class VoiceDateClickListener(
    private val fragment: DateUtilFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // An empty voice list reads as a load failure, otherwise the user simply selected
            // nobody.
            if (fragment.getViewModelFor().voiceDateSelectUserList.isEmpty()) {
                ToastUtil.showToast(
                    if (fragment.isVoiceListEmpty()) "加载失败" else "当前没有选中用户"
                )
            }

            // The tracking event is sent even when the selection is empty, giving an empty id
            // list.
            VoiceDateClick().apply {
                bind(fragment.getViewModelFor().voiceDateSelectUserList
                    .map { it.id })
                send()
            }
        }
        ViewJobBinder.bind(job, view)
    }
}
