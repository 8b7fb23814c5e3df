/*
 * Immutable pair of a push_type code and a token, marked ProguardKeep.
 */
package com.galleza.shayla.business.push.register

import com.quavatro.ingkee.base.utils.ProguardKeep

class Meta(val push_type: Int, val token: String) : ProguardKeep
