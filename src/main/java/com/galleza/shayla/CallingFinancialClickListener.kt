/*
 * Fetches calling financial data for the fragment's user on a tap and opens the link dialog when
 * the response has items. The request runs through reqSupervisorScopeDefaults with
 * IntimacyService, inside a main-thread coroutine bound to the clicked view.
 */
package com.galleza.shayla

import com.galleza.shayla.util.reqSupervisorScopeDefaults
import kotlinx.coroutines.launch

public class CallingFinancialClickListener(
    private val fragment: com.galleza.shayla.UserInfoFragment
) : android.view.View.OnClickListener {
    public override fun onClick(v: android.view.View): kotlin.Unit {
        // Taps that ClickGuard reports as fast are dropped before any request starts.
        if (app.base.android.ui.click.guard.ClickGuard.isFastClick(v)) {
            return
        }

        app.media.ViewJobBinder.bind(kotlinx.coroutines.GlobalScope.launch(context = kotlinx.coroutines.Dispatchers.Main) {
            fragment.reqSupervisorScopeDefaults(app.api.IntimacyService::class.java, { api ->
                api.getCallingFinancialInfo(fragment.viewModel.getUserId())
            }, onResult@{ result ->
                val bean: com.galleza.shayla.http.ApiLinkFinancialBean? = result.getData()
                if (bean != null) {
                    // If the bean is null or has zero items, the handler returns and no dialog
                    // opens.
                    if (bean.getItems().isEmpty()) {
                        return@onResult
                    }
                    fragment.showLinkDialogFor(items = bean.getItems(), showCost = bean.showCost())
                }
            })
        }, view = v)
    }
}
