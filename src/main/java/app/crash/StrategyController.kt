/*
 * Abstract base holding a StrategyRepository; subclasses implement two updates that may report a
 * StrategyStatus through an optional callback.
 */
package app.crash

import com.galleza.shayla.StrategyStatus
import net.strategy.data.repo.StrategyRepository

abstract class StrategyController(val repo: StrategyRepository) {

    abstract fun updateHistory(callback: ((StrategyStatus) -> Unit)? = null): Unit

    abstract fun updateFirst(callback: ((StrategyStatus) -> Unit)? = null): Unit
}
