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
            // This toast shows on every click; its text depends only on whether the voice list is
            // empty.
            ToastUtil.showToast(
                if (fragment.isVoiceListEmpty()) "加载失败" else "当前没有选中用户"
            )

            // Tracked after the toast with the selected ids, which may be none.
            VoiceDateClick().apply {
                bind(fragment.getViewModelFor().voiceDateSelectUserList
                    .map { it.id })
                send()
            }
        }
        ViewJobBinder.bind(job, view)
    }
}
