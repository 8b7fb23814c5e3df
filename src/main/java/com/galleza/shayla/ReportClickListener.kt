/*
 * On a tap that ClickGuard does not reject, shows the block menu of the fragment's PBlockReport
 * from a main-thread coroutine bound to the clicked view.
 */
package com.galleza.shayla

import kotlinx.coroutines.launch

public class ReportClickListener(
    private val fragment: com.galleza.shayla.UserInfoFragment
) : android.view.View.OnClickListener {
    public override fun onClick(v: android.view.View): kotlin.Unit {
        if (app.base.android.ui.click.guard.ClickGuard.isFastClick(v)) {
            return
        }

        app.media.ViewJobBinder.bind(kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.Main) {
            val report: com.galleza.shayla.PBlockReport? = fragment.getReport()
            // With no report available, the tap does nothing.
            if (report != null) {
                report.showBlockMenu()
            }
        }, view = v)
    }
}
