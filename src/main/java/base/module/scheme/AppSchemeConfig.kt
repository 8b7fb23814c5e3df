/*
 * Holds the fixed scheme name, which Java sees as a static getter.
 */
package base.module.scheme

object AppSchemeConfig {

    @JvmStatic
    val scheme: String = "soulmatch"
}
