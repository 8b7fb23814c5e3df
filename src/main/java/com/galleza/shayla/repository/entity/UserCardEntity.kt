/*
 * ObjectBox entity made of flat string, int and float fields. Its id, unique and timestamp values,
 * which UserCardEntityCursor also writes, are not declared here and come through RepositoryEntity.
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class UserCardEntity : RepositoryEntity() {

    /**
     * Joins uid and cardId with a colon: uid 42 and cardId 7 give "42:7".
     */
    override fun providerUnique(): String = "$uid:$cardId"

    var uid: Int = 0

    var position: Int = 0

    var status: Int = 0

    var isLike: Int = 0

    var tagTitle: String = ""

    var tagStartColor: String = ""

    var tagEndColor: String = ""

    var cardId: Int = 0

    var tabId: Int = 0

    var voiceUrl: String = ""

    var duration: Float = 0F

    var dramaId: Int = 0

    var coverUrl: String = ""

    var captionText: String = ""

    var backgroundId: Int = 0

    var backgroundType: Int = 0

    var backgroundUrl: String = ""

    var isRecommend: Int = 0

    var cv: String = ""
}
