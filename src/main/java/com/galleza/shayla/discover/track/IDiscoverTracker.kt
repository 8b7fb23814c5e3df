/*
 * Marker type implemented by both discovery track classes; it extends ProguardKeep.
 */
package com.galleza.shayla.discover.track

import com.quavatro.ingkee.base.utils.ProguardKeep

interface IDiscoverTracker : ProguardKeep
