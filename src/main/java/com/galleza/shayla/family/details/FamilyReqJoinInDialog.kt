/*
 * Shows an alert dialog with one text field for the reason. The positive button sends the join
 * request with the family id and the typed text, then closes the dialog without waiting for the
 * reply. On success a toast is shown and the callback gets true. On a failure reply the server
 * message, or a fixed text if it is blank, is toasted and the callback gets false. An error gives
 * false with no toast.
 */
package com.galleza.shayla.family.details

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.family.chatgroup.ChatGroupApi
import app.toast.ToastUtil
import com.galleza.shayla.family.http.ApiChatGroupJoinParams
import com.galleza.shayla.util.reqWithScope

/**
 * Asks for a reason and sends the request to join the family; the callback hears whether the
 * server took it.
 */
object FamilyReqJoinInDialog {

    @JvmStatic
    fun show(context: Context, familyId: Int, callback: (Boolean) -> Unit = {}) {
        val reason = EditText(context).apply { hint = "加入理由" }
        AlertDialog.Builder(context)
            .setTitle("申请加入家族")
            .setView(reason)
            .setNegativeButton("取消", null)
            .setPositiveButton("申请") { dialog, _ ->
                requestJoin(context, familyId, reason.text.toString(), callback)
                dialog.dismiss()
            }
            .show()
    }

    @JvmStatic
    fun requestJoin(context: Context, familyId: Int, callback: (Boolean) -> Unit) = show(context, familyId, callback)

    private fun requestJoin(context: Context, familyId: Int, reason: String, callback: (Boolean) -> Unit) {
        context.reqWithScope(ChatGroupApi::class.java, {
            applyJoinFamily(ApiChatGroupJoinParams(familyId, reason))
        }, success = {
            ToastUtil.show("申请已发送")
            callback(true)
        }, fail = {
            ToastUtil.show(it.message.let { m -> if (m.isNullOrBlank()) "申请加入家族失败" else m })
            callback(false)
        }, error = {
            callback(false)
        })
    }
}
