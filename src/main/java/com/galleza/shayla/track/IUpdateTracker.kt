/*
 * Declares a memberless interface that only extends ProguardKeep.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IUpdateTracker : ProguardKeep
