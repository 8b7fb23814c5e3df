/*
 * ObjectBox entity for a uid's relation to a family, storing its status and sign-in state. Like
 * the member entity, it keys on id and uid together and compares all four values for equality.
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class FamilyRelationEntity : RepositoryEntity() {

    /**
     * The composite key, e.g. "9:42", lets one family hold a separate relation row for each uid.
     */
    override fun providerUnique(): String = "$id:$uid"

    /**
     * 此关系对应uid
     */
    var uid: Int = 0

    /**
     * 状态
     */
    var status: Int = 0

    /**
     * 签到状态
     */
    var signin: Int = 0

    override fun equals(other: Any?): Boolean {
        if (other !is FamilyRelationEntity) return false
        val target = other as FamilyRelationEntity?
        return target!!.id == id
                && target!!.uid == uid
                && target!!.status == status
                && target!!.signin == signin
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31 + uid
    }
}
