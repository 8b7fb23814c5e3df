/*
 * Ends the pull-to-refresh animation with no delay whenever a strategy status arrives, whatever
 * its value.
 */
package com.galleza.shayla.message

import com.galleza.shayla.StrategyStatus
import com.scwang.smartrefresh.layout.api.RefreshLayout

internal class StatusRefreshListener(
    private val refreshLayout: RefreshLayout
) : (StrategyStatus) -> Unit {
    override fun invoke(status: StrategyStatus) {
        refreshLayout.finishRefresh(0)
    }
}
