/*
 * Pairs an integer id with an integer position; both fields are non-null.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class PosListData(val id: Int, val pos: Int): ProguardKeep
