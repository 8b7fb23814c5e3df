/*
 * Supplies a new named ShadowTimer each time this function object is invoked.
 */
package com.galleza.shayla.link

import com.didiglobal.booster.instrument.ShadowTimer
import java.util.Timer

object TimerInitializer : () -> Timer {

    override fun invoke(): Timer = ShadowTimer("\u200bcom.galleza.shayla.link.VideoLinkOne2OneActivity\$timer\$2")

}
