/*
 * Banner model: id, picture, jump URL, optional name and close setting.
 */
package com.galleza.shayla.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class BannerContent(
    val id: Int = 0,
    val pic: String = "",
    val jmp_url: String = "",
    val name: String? = null,
    val enableClose: Int = 0
) : ProguardKeep
