/*
 * Holds one post entry for PostPresentTrack's list, with both ids defaulting to empty strings.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep

class PostBasic(
    val post_id : String = "",
    val create_uid : String = ""
): ProguardKeep {
}
