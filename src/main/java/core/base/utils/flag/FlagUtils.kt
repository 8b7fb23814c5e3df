/*
 * Answers, under the object's lock, whether a start flag is in a private set that is created
 * empty.
 */
package core.base.utils.flag

import core.component.start.StartFlags
import java.util.EnumSet

object FlagUtils {

    private val enabled: MutableSet<StartFlags> = EnumSet.noneOf(StartFlags::class.java)

    @JvmStatic
    @Synchronized
    fun isEnabled(flag: StartFlags): Boolean = flag in enabled
}
