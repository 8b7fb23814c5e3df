/*
 * Returns the current process name via ProcessUtils and the application context; the result can be
 * null.
 */
package com.quavatro.ingkee.base.utils.android

import core.component.process.ProcessUtils
import sdk.base.core.context.GlobalContext

object Processes {

    @JvmStatic
    fun getProcessName(): String? = ProcessUtils.getProcessName(GlobalContext.getAppContext())
}
