/*
 * Portrait-recognition response; rslt stays null unless filled, and RecInfo holds two Int flags
 * and a Double face probability.
 */
package com.galleza.shayla.entity

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class RecUserPortraitResp: BaseModel() {
    var rslt: RecInfo? = null

    data class RecInfo(var isRealFace: Int, var `is_legal`: Int, var faceProb: Double): ProguardKeep
}
