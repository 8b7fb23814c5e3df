/*
 * Tells whether the app runs in debug mode, as ResourceUtil reports it.
 */
package base.module.env

import app.util.ResourceUtil

object AppEnv {

    @JvmStatic
    fun isDebug(): Boolean = ResourceUtil.isDebug()
}
