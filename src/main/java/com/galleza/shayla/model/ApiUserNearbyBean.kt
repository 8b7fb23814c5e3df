package com.galleza.shayla.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The nearby users returned under list.
 */
data class ApiUserNearbyBean(
    val list: List<UserRecommendBean> = emptyList()
) : ProguardKeep
