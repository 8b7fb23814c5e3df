/*
 * Builds a dialog click handler for the avatar menu: the clicked index picks an action on the
 * message's sender, and the dialog is then dismissed. Index 0 selects the sender on the gift wall,
 * 1 inserts an @ mention, 2 opens the sender's message list, 3 sends or confirms a forbid request,
 * 4 opens the profile, and 5 opens the remove-member dialog. The menu items must be in this order
 * for the indexes to line up.
 */
package com.galleza.shayla

import android.content.DialogInterface

import app.family.chatgroup.ChatGroupApi

import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.family.details.FamilyDelMemberDialog
import com.galleza.shayla.family.http.ApiChatGroupForbiddenParams
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.view.GroupChatGiftWallView

import app.log.Logger
import app.toast.ToastUtil

//礼物墙，@，查看聊天记录，禁言/解禁，查看主页，移出群聊
fun AvatarActionListener(
    activity: FamilyGroupChatActivity,
    bean: GroupChatBean,
    canForbid: Boolean
) = { dialog: DialogInterface, index: Int ->
    when (index) {
        // Gift wall: the sender is selected on the wall returned by callGetGiftWall and also set
        // on the layout's gift wall view. The first call is skipped when no wall is returned.
        0 -> {
            callGetGiftWall(activity)?.selectUser(bean.senderId())
            activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).setUser(bean.sendUser)
        }

        1 -> {
            Logger.info(formatLog("FamilyGroupChatActivity: @ click msgId: ${bean.msgId}"))
            callAtAction(activity, bean.sendUser)
        }

        2 -> {
            Logger.info(formatLog("FamilyGroupChatActivity: messageList click msgId: ${bean.msgId}"))
            IMMessageListActivity.Starter(activity, bean.senderId()).start()
        }

        3 -> {
            // When canForbid is true, forbidMembers is sent with flag 0, where
            // ForbidMemberClickListener sends 1. On failure it toasts the server's non-blank error
            // text or the fixed fallback.
            if (canForbid) {
                activity.reqWithScopeDefaults(
                    ChatGroupApi::class.java, {
                        forbidMembers(
                            ApiChatGroupForbiddenParams(
                                activity.familyId,
                                bean.senderId(),
                                0
                            )
                        )
                    }, fail = {
                        ToastUtil.show(it.errorMessage()?.takeIf { t -> !t.isNullOrBlank() } ?: "解禁失败")
                    }
                )
            } else {
                // Otherwise nothing is sent here, and the confirm dialog handles it.
                callShowConfirmForbiddenMemberDialog(activity, bean)
            }
        }

        4 -> {
            Logger.info(formatLog("FamilyGroupChatActivity: userInfo click msgId: ${bean.msgId}"))
            UserInfoActivity.Builder(activity, bean.senderId()).start()
        }

        5 -> {
            FamilyDelMemberDialog(
                activity,
                activity.familyId,
                bean.senderId(),
                bean.sendUser.nick
            ).show()
        }
    }
    try {
        // This runs after every index, including ones with no branch. Any exception from
        // dismissing is swallowed so it cannot escape the click.
        dialog.dismiss()
    } catch (e: Exception) {
        // ignore
    }
}
