/*
 * A response body wrapper holding a list of recommended users.
 */
package com.galleza.shayla.model

import com.quavatro.ingkee.base.utils.ProguardKeep

 data class ApiUserRecommendBean(
    val users: List<UserRecommendBean>
) : ProguardKeep
