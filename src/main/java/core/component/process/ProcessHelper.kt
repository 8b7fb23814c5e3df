package core.component.process

import sdk.base.core.context.GlobalContext

/**
 * Resolves the process name once, while the process attaches, so later checks read it cached.
 */
object ProcessHelper {

    @JvmStatic
    fun init() {
        ProcessUtils.getProcessName(GlobalContext.getAppContext())
    }
}
