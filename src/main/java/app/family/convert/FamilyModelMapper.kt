package app.family.convert

import com.galleza.shayla.discover.SimpleUser
import com.galleza.shayla.family.http.SimpleFamily
import com.galleza.shayla.repository.entity.FamilyModelEntity

/**
 * Both uid and creator.uid come from oUid, and creator portrait reuses the family portrait.
 * contribution is always 0 here.
 */
fun FamilyModelEntity.toSimpleFamily(): SimpleFamily {
    return SimpleFamily(
        fid = this.fid,
        uid = this.oUid,
        name = this.name,
        portrait = this.portrait,
        description = this.description,
        status = this.status,
        members = this.mCount,
        contribution = 0,
        dayContribution = this.vDay,
        weekContribution = this.vWeek,
        totalContribution = this.vTotal,
        creator = SimpleUser(
            id = this.oUid,
            nick = this.oName,
            portrait = this.portrait,
            gender = this.oGender,
            birth = this.oBirth
        )
    )
}
