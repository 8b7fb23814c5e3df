/*
 * Handles the quit confirmation by sending a quit request for the activity's family id. On success
 * it closes the screen, stores -1 as the user's family id, shows a toast and saves the cached
 * family as no longer joined. On failure it shows the server's message and asks the activity to
 * recheck the family status.
 */
package com.galleza.shayla.family.details

import android.content.DialogInterface

import com.galleza.shayla.family.http.ApiChatGroupQuitParams
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.reqWithScope

import app.family.chatgroup.ChatGroupApi

import app.toast.ToastUtil

class QuitFamilyListener(
        private val activity: FamilyDetailActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.reqWithScope(
                ChatGroupApi::class.java,
                {
                    quitChatGroup(ApiChatGroupQuitParams(activity.getFamilyId()))
                },
                {
                    activity.finish()

                    UserModelRepositoryGlue.getInstance().updateFamilyId(-1)

                    ToastUtil.show("退出家族成功")

                    // The local family is updated only when the activity still holds one. Both
                    // isMember and status are reset to 0 before it is saved.
                    val td = activity.getFamily()
                    if (td != null) {
                        td.isMember = 0
                        td.status = 0
                        FamilyModelRepositoryGlue.getRepository().saveFamily(td)
                    }
                },
                {
                    // Falls back to a fixed text when the error message is null or blank.
                    ToastUtil.show(it.message.let { m -> if (m.isNullOrBlank()) "退出家族失败" else m })
                    activity.callCheckFamilyStatus()
                }
        )
        dialog?.dismiss()
    }
}
