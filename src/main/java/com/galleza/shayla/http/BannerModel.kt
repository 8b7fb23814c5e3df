/*
 * Banner response with an error code, a message and a nullable banner_list that callers must
 * null-check.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.BannerContent
import com.quavatro.ingkee.base.utils.ProguardKeep

data class BannerModel(var dm_error: Int = 0, var error_msg: String = "", val banner_list: List<BannerContent>? = null) : ProguardKeep
