/*
 * Shows a bottom dialog that asks to confirm removing a user from a family, with a checkbox to
 * also blacklist them. Confirm sends a delete request through ChatGroupApi carrying fid, userId
 * and a 1 or 0 blacklist flag. The outcome is passed to callback as true or false and shown in a
 * toast. The complete handler then dismisses the dialog after either result.
 */
package com.galleza.shayla.family.details

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.R
import com.galleza.shayla.family.http.ApiChatGroupFamilyDelMemberParam
import com.galleza.shayla.util.reqSupervisorScopeDefaults
import com.galleza.shayla.view.BottomBaseDialog
import app.family.chatgroup.ChatGroupApi
import com.galleza.shayla.util.onClick
import app.toast.ToastUtil

class FamilyDelMemberDialog(
    activity: FragmentActivity,
    val fid: Int,
    val userId: Int,
    private val userNick: String,
    val callback: ((Boolean) -> Unit)? = null,
) : BottomBaseDialog(activity) {

    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(hostActivity, 2130772022)
    }

    override fun onParentReady(parent: FrameLayout) {
        // The layout must be inflated into parent first, because every findViewById below looks
        // inside parent.
        View.inflate(context, 2131493033, parent)

        parent.findViewById<TextView>(R.id.familyDeleteMemberContent).text = "确定要将${userNick}踢出家族吗？"
        // Cancel only dismisses, so callback is never invoked for a cancelled dialog.
        parent.findViewById<TextView>(R.id.btnCancel).onClick {
            dismiss()
        }

        parent.findViewById<TextView>(R.id.btnConfirm).onClick {
            reqSupervisorScopeDefaults(
                ChatGroupApi::class.java,
                request = {
                    deleteFamilyMember(
                        ApiChatGroupFamilyDelMemberParam(
                            fid,
                            userId,
                            if (parent.findViewById<CheckBox>(R.id.cbAddToBlackList).isChecked) 1 else 0
                        )
                    )
                },
                success = {
                    callback?.invoke(true)

                    ToastUtil.show("${userNick}已被踢出家族${(parent.findViewById<CheckBox>(R.id.cbAddToBlackList).isChecked).takeIf { it }?.let { "并拉黑" } ?: ""}")
                },
                fail = { e ->
                    callback?.invoke(false)

                    ToastUtil.show(e.errorMessage().takeUnless { it.isNullOrBlank() } ?: "踢出操作失败")
                },
                complete = { dismiss() },
            )
        }
    }

    override fun getGravity(): Int {
        return 1
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(hostActivity, 2130772023)
    }

    override fun isFullScreenStatusBar(): Boolean {
        return true
    }

    /**
     * Taps outside the dialog do not dismiss it, so it closes through Cancel or after the request
     * completes.
     */
    override fun isOutsideClickEnabled(): Boolean {
        return false
    }
}
