package app.family.chatgroup

import com.galleza.shayla.family.http.ApiChatGroupCheckBean
import com.galleza.shayla.family.http.SimpleFamily

/**
 * Returns SimpleFamily.emptyFamily if either family or creator is null, so callers never get a
 * half-filled model.
 */
fun ApiChatGroupCheckBean.toFamilyModel(): SimpleFamily {
    val safeFamily = family ?: return SimpleFamily.emptyFamily
    val safeCreator = creator ?: return SimpleFamily.emptyFamily

    // status is always 1 and contribution always 0, whatever the response holds.
    return SimpleFamily(
        fid = safeFamily.fid,
        uid = safeFamily.uid,
        name = safeFamily.name,
        portrait = safeFamily.portrait,
        description = safeFamily.description,
        status = 1,
        members = this.members,
        contribution = 0,
        dayContribution = this.dayContribution,
        weekContribution = this.weekContribution,
        totalContribution = this.totalContribution,
        creator = safeCreator,
    )
}
