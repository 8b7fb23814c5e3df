/*
 * Groups the lists of face beauty settings and filters into one object.
 */
package com.galleza.shayla.link.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class BeautySettingListBean(
    val beauty: List<BeautyFaceBean>,
    val filter: List<BeautyFilterBean>
) : ProguardKeep
