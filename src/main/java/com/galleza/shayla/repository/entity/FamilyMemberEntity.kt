/*
 * ObjectBox entity for one member of a family, with profile, contribution and role values. Its
 * unique key pairs the entity id with the member uid, and equality compares every stored field.
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class FamilyMemberEntity : RepositoryEntity() {

    /**
     * The key joins id and uid with a colon, e.g. id 7 and uid 42 give "7:42", so one uid can
     * appear under different ids.
     */
    override fun providerUnique(): String = "$id:$uid"

    var uid: Int = 0

    var nick: String = ""

    var gender: Int = 0

    var portrait: String = ""

    var birth: String = ""

    var authentication: Int = 0

    var contribution: Int = 0

    var isCreator: Int = 0

    /**
     * New members start with role 127 unless the server data sets another value.
     */
    var role: Int = 127

    var isVip: Int = 0

    override fun equals(other: Any?): Boolean {
        if (other !is FamilyMemberEntity) return false
        // Any other type, or null, is unequal; for members every field listed here must match.
        val target = other as FamilyMemberEntity?
        return target!!.id == id
                && target!!.uid == uid
                && target!!.nick == nick
                && target!!.gender == gender
                && target!!.portrait == portrait
                && target!!.birth == birth
                && target!!.authentication == authentication
                && target!!.contribution == contribution
                && target!!.isCreator == isCreator
                && target!!.role == role
                && target!!.isVip == isVip
    }

    override fun hashCode(): Int {
        // Mixing uid into the inherited hash sets apart members that share a base hash but differ
        // in uid.
        return super.hashCode() * 31 + uid
    }

}
