/*
 * Builds a dialog click handler that ignores the clicked index. It sends forbidMembers with flag 1
 * for the message sender in the activity's family, then dismisses the dialog.
 */
package com.galleza.shayla

import android.content.DialogInterface

import app.family.chatgroup.ChatGroupApi

import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.family.http.ApiChatGroupForbiddenParams
import com.galleza.shayla.util.reqWithScopeDefaults

import app.toast.ToastUtil

fun ForbidMemberClickListener(
    activity: FamilyGroupChatActivity,
    bean: GroupChatBean
) = { dialog: DialogInterface, _: Int ->
    activity.reqWithScopeDefaults(
        ChatGroupApi::class.java, {
            forbidMembers(
                ApiChatGroupForbiddenParams(
                    activity.familyId,
                    bean.senderId(),
                    1
                )
            )
        }, fail = {
            ToastUtil.show(it.errorMessage()?.takeIf { t -> !t.isNullOrBlank() } ?: "禁言失败")
        }
    )
    try {
        dialog.dismiss()
    } catch (e: Exception) {
        // ignore
    }

}
