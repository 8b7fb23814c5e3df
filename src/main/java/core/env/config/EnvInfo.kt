/*
 * Gives the absolute path of the app's internal cache directory, taken from the global context.
 */
package core.env.config

import sdk.base.core.context.GlobalContext

object EnvInfo {

    @JvmStatic
    fun getCacheDir(): String = GlobalContext.getAppContext().cacheDir.absolutePath
}
