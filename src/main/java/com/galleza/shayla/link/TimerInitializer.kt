package com.galleza.shayla.link

import i.e.a.a.m_2
import java.util.Timer

object TimerInitializer : () -> Timer {

    /**
     * Each invocation creates a fresh Timer rather than sharing one.
     */
    override fun invoke(): Timer = m_2("\u200bcom.galleza.shayla.link.VideoLinkOne2OneActivity\$timer\$2")

}
