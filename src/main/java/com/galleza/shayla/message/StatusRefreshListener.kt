package com.galleza.shayla.message

import com.galleza.shayla.StrategyStatus
import i.r.a.b.a.j_2

private class StatusRefreshListener(
    private val refreshLayout: j_2
) : (StrategyStatus) -> Unit {
    /**
     * The status is ignored; every change makes the same call with 0.
     */
    override fun invoke(status: StrategyStatus) {
        refreshLayout.b(0)
    }
}
