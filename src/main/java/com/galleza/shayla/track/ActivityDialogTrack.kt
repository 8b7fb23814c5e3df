/*
 * Open tracking base that carries one uid for its subclasses and implements ProguardKeep.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep

open class ActivityDialogTrack(
    val uid: Int
) : ProguardKeep
