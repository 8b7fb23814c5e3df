/*
 * Closes the activity that hosts a UserInfoFragment when a title-bar view is clicked, logging the
 * call first; clicks are dropped while the view's click guard is enabled.
 */
package com.galleza.shayla

import android.view.View
import app.media.bindJob
import app.log.Logger
import ext.base.common.ui.widget.click.isClickGuardEnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TitleBarFinishClickListener(
    private val fragment: UserInfoFragment
) : View.OnClickListener {

    override fun onClick(it: View) {
        if (it.isClickGuardEnable()) return

        GlobalScope.launch(Dispatchers.Main) {
            Logger.d(formatLog("finish()"))
            fragment.requireActivity().finish()
        }.bindJob(it)
    }
}
