/*
 * Holds one set of face beauty values for Gson; eye_enlarge and face_thin map to enlarge and
 * thinFace, and the other fields keep their own names.
 */
package com.galleza.shayla.link.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class BeautyFaceBean(
    var level: Int,
    var white: Float,
    var smooth: Float,
    @SerializedName("eye_enlarge")
    var enlarge: Float,
    @SerializedName("face_thin")
    var thinFace: Float,
    var nose: Float,
    var chin: Float,
    var mouth: Float,
    var smallFace: Float,
    var narrowFace: Float,
    var thinJaw: Float,
    var thinMandible: Float
) : ProguardKeep
