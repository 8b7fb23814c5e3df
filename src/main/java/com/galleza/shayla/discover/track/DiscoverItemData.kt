/*
 * Pairs one shown user's uid with its position, both strings defaulting to empty.
 */
package com.galleza.shayla.discover.track

import com.quavatro.ingkee.base.utils.ProguardKeep

data class DiscoverItemData(
        /**
         * 曝光的用户uid
         */
        val show_uid: String = "",

        /**
         * 曝光位置
         */
        val pos: String = ""
) : ProguardKeep
