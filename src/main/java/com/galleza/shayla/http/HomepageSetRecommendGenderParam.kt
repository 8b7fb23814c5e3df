/*
 * Holds two integer fields, gender and timbre, without Gson name annotations.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class HomepageSetRecommendGenderParam(
    val gender: Int,
    val timbre: Int
) : ProguardKeep
