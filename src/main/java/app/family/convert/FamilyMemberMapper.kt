/*
 * Copies a network family member into a fresh repository entity, field by field.
 */
package app.family.convert

import com.galleza.shayla.family.bean.FamilyMember
import com.galleza.shayla.repository.entity.FamilyMemberEntity

fun FamilyMember.toEntity(): FamilyMemberEntity {
    // A new entity is built on each call; userId lands in uid, and every other field keeps its
    // name.
    return FamilyMemberEntity().also { entity ->
        entity.uid = this.userId
        entity.nick = this.nick
        entity.gender = this.gender
        entity.portrait = this.portrait
        entity.birth = this.birth
        entity.authentication = this.authentication
        entity.contribution = this.contribution
        entity.isCreator = this.isCreator
        entity.role = this.role
    }
}
