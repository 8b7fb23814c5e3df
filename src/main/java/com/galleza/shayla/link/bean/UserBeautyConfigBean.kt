/*
 * Pairs a user's beauty and filter settings in one config value.
 */
package com.galleza.shayla.link.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserBeautyConfigBean(val beauty: BeautyFaceBean, val filter: BeautyFilterBean) : ProguardKeep
