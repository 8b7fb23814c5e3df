/*
 * Each of the three methods returns VideoLinkOne2OneActivity.checkNotLinking unchanged.
 */
package app.main.call.check

import com.galleza.shayla.link.VideoLinkOne2OneActivity

object CallAllowanceChecker {

    @JvmStatic
    fun check(): Boolean = VideoLinkOne2OneActivity.checkNotLinking()

    @JvmStatic
    fun isAllowed(): Boolean = check()

    @JvmStatic
    fun isIntercepted(): Boolean = check()
}
