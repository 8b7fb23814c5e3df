package com.galleza.shayla.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Sealed, so subclasses such as RawStream and SaLinkSuccess must stay in this package and module.
 */
sealed class PortState : ProguardKeep
