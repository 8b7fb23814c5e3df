/*
 * Carries a post's id and its creator's uid, named in snake_case without @SerializedName.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostBean(
    val post_id: String,
    val create_uid: Int
) : ProguardKeep
