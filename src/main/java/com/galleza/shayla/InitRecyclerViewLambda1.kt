/*
 * Handles a tap on a chat member's avatar. It hides the keyboard, asks the chat group API for both
 * the tapping user's and the target member's family permissions, and then opens the avatar action
 * menu. Each request path ends in that menu.
 */
package com.galleza.shayla

import app.family.chatgroup.ChatGroupApi
import app.log.Logger
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.shayla.util.reqWithScopeDefaults

internal class InitRecyclerViewLambda1(private val activity: FamilyGroupChatActivity) : Function1<GroupChatBean, Unit> {
    override fun invoke(message: GroupChatBean) {
        Logger.d(toLogText("GroupChatAdapter.onAvatarClick(): msgId: ${message.msgId}"))

        activity.callHideSoftInput()
        activity.reqWithScopeDefaults(ChatGroupApi::class.java, {
            getMemberPermission(ApiChatGroupMemberPermissionParams(activity.chatGroupId(), message.senderId()))
        }, { result ->
            val currentRole = result.data?.userFamilyPermission?.role ?: 127
            val targetRole = result.data?.memberFamilyPermission?.role ?: 127
            val forbidden = result.data?.memberFamilyPermission?.isForbidden() ?: 0


            // The extra options need a current role from 1 to 3 that is numerically lower than the
            // target's role. For example, current 1 and target 3 gets them, while current 2 and
            // target 2 gets the plain menu.
            if (currentRole < 1
                    || currentRole > 3
                    || currentRole >= targetRole) {
                activity.showOtherAvatarClickAction(message)
            }
            else {
                activity.showOtherAvatarClickAction(message, showGift = true, forbidden = forbidden == 1)
            }

        }, {
            // On this callback path the plain menu still opens.
            activity.showOtherAvatarClickAction(message)
        }, {
            // If this last callback gets null, the plain menu is shown.
            if (it == null) {
                activity.showOtherAvatarClickAction(message)
            }
        })
    }

}
