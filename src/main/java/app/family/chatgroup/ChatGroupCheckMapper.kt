package app.family.chatgroup

import com.galleza.shayla.family.http.ApiChatGroupCheckBean
import com.galleza.shayla.family.http.SimpleFamily

/**
 * Returns SimpleFamily.empty() if either family or creator is null, so callers never get a
 * half-filled model.
 */
fun ApiChatGroupCheckBean.toFamilyModel(): SimpleFamily {
    val safeFamily = family ?: return SimpleFamily.empty()
    val safeCreator = creator ?: return SimpleFamily.empty()

    // status is always 1 and dayCharm always 0, whatever the response holds.
    return SimpleFamily(
        fid = safeFamily.fid,
        uid = safeFamily.uid,
        name = safeFamily.name,
        portrait = safeFamily.portrait,
        description = safeFamily.description,
        status = 1,
        memberCount = this.members,
        dayCharm = 0,
        dayContribute = this.dayContribution,
        weekContribute = this.weekContribution,
        allContribute = this.totalContribution,
        creator = safeCreator,
    )
}
