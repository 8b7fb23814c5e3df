package com.galleza.shayla.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Equality follows the wrapped state, so it is by identity for RawStream.
 */
data class PortStateEvent(val state: PortState) : ProguardKeep
