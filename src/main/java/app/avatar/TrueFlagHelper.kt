package app.avatar

/**
 * checkFlag returns isFlagSet's result, which is true for any argument.
 */
object TrueFlagHelper {
    fun checkFlag(flag: Boolean): Boolean {
        val enabled = isFlagSet(flag)
        return enabled
    }

    fun isFlagSet(flag: Boolean): Boolean = true
}
