package com.galleza.shayla

import android.view.View
import com.galleza.shayla.dialog.UserInfoCardDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard

internal class UserInfoClickListener(private val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            UserInfoCardDialog(activity, uid = activity.getOtherUid(), source = 6).show()
        }.bind(v)
    }
}
