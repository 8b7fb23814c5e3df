/*
 * ObjectBox entity for one family: counters, owner profile fields, level progress, a to-many link
 * to its members, and the viewer's membership, role and sign-in flags. Its unique key is the id as
 * text, and the stored Int flags are read as booleans by two helper functions. Equality covers the
 * family values, the member list and the viewer flags but leaves out the owner fields.
 */
package com.galleza.shayla.repository.entity

import app.common.util.collection.isList
import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
class FamilyModelEntity : RepositoryEntity() {

    /**
     * The key is the id written as decimal text, e.g. id 305 gives "305".
     */
    override fun providerUnique(): String = id.toString()

    /**
     * Narrows the Long id to Int, so only the low 32 bits are kept.
     */
    val familyId: Int
        get() = id.toInt()

    var mCount: Int = 0

    var name: String = ""

    var portrait: String = ""

    var vDay: Int = 0

    var vWeek: Int = 0

    var vTotal: Int = 0

    var rWeek: Int = 0

    var rTotal: Int = 0

    var description: String = ""

    var oUid: Int = 0

    var oName: String = ""

    var oPortrait: String = ""

    var oBirth: String = ""

    var oGender: Int = 0

    var mLimit: Int = 500

    var fLevel: Int = 1

    var flTotal: Int = 0

    var flCurrentLevelMax: Int = 0

    /**
     * The relation is bound to this entity, so member changes are stored through this family's
     * link.
     */
    var members: ToMany<FamilyMemberEntity> = ToMany(this, FamilyModelEntity_.members)

    /**
     * The getter is renamed on the JVM so it does not clash with the isMember() function below,
     * which has the same signature.
     */
    @get:JvmName("getIsMember")
    var isMember: Int = 0

    var role: Int = 0

    @get:JvmName("getIsSignIn")
    var isSignIn: Int = 0

    /**
     * Only the value 1 counts as a member; 0 or any other value counts as not a member.
     */
    fun isMember() = isMember == 1

    fun isSignIn() = isSignIn == 1

    var status: Int = 0

    override fun equals(other: Any?): Boolean {
        if (other !is FamilyModelEntity) return false
        // The owner fields oUid, oName, oPortrait, oBirth and oGender are not compared, so two
        // families that differ only in their owner are equal.
        val target = other as FamilyModelEntity?
        return target!!.id == id
                && target!!.name == name
                && target!!.portrait == portrait
                && target!!.description == description
                && target!!.mCount == mCount
                && target!!.vDay == vDay
                && target!!.vWeek == vWeek
                && target!!.vTotal == vTotal
                && target!!.rWeek == rWeek
                && target!!.rTotal == rTotal
                && target!!.mLimit == mLimit
                && target!!.fLevel == fLevel
                && target!!.flTotal == flTotal
                && target!!.flCurrentLevelMax == flCurrentLevelMax
                && target!!.members isList members
                && target!!.isMember == isMember
                && target!!.role == role
                && target!!.isSignIn == isSignIn
                && target!!.status == status
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31 + id.hashCode()
    }

}
