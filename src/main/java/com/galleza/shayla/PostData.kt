/*
 * A post's fields with defaults; family is a var, so it can be attached after the post is built.
 */
package com.galleza.shayla

import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.quavatro.ingkee.base.utils.ProguardKeep

data class PostData(
    val content: String? = null,
    val createTime: Long = 0L,
    val visitCount: Int = 0,
    val city: String? = null,
    var family: FamilyModelEntity? = null
) : ProguardKeep
