/*
 * Holds one post on a user's timeline with its counters, city, deletion value and content. Content
 * is stored as a String through TimelineContentConverter, and providerUnique joins uid and postId,
 * e.g. "7:p1".
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity

@Entity
class UserTimelineEntity(
        @Convert(converter = TimelineContentConverter::class, dbType = String::class)
        var content: TimelineContent? = null,
        var postId: String = "",
        var createTime: Long = 0,
        var likeNum: Int = 0,
        var visitCount: Int = 0,
        var city: String = "",
        var commentNum: Int = 0,
        var likeStatus: Int = 0,
        var isDel: Int = 0
) : RepositoryEntity() {

    override fun providerUnique(): String = "$uid:$postId"

    var uid: Int = 0
}
