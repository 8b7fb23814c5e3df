package com.galleza.shayla

import android.view.View
import com.galleza.shayla.linkshayla.BeautyClick
import com.galleza.shayla.linkshayla.BeautySettingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard

internal class BeautyClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            BeautyClick("IMvideo").send()
            if (activity.beautyDialog == null) {
                activity.beautyDialog = BeautySettingDialog(activity, activity.getVideoManager()!!)
            }
            activity.beautyDialog?.show()
            activity.invokeSetSmallVideoPosition(activity.getExpandedSmallMargin())
            activity.beautyDialog?.setOnDismissListener {
                activity.invokeSetSmallVideoPosition(0)
            }
        }.bind(v)
    }
}
