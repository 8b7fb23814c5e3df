/*
 * Handles a tap on a member row of the family group chat member list dialog. When the holder has
 * an atCallback, the list is picking an @-mention target, so the member is handed to that callback
 * and the dialog closes. Otherwise the viewer's role and the member's role decide between a
 * bottom-sheet management menu and opening the user's profile. All of this runs in a main-thread
 * coroutine bound to the clicked view.
 */
package com.galleza.shayla.view

import android.view.View
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.shayla.R
import com.galleza.shayla.family.bean.FamilyMember
import app.login.LoginManager
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.media.bindViewJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Each instance belongs to one row: holder, position and member. It passes itself to the sheet
 * listeners, which can then reach this row's data.
 */
internal class NormalMemberClickListener(
    private val holder: FamilyGroupChatMemberListDialog.NormalMemberViewHolder,
    private val position: Int,
    private val member: FamilyMember
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.fastClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            val callback = holder.atCallback
            // A non-null atCallback puts the list in mention mode, so no management menu is ever
            // shown in that case.
            if (callback != null) {
                val currentUid = LoginManager.getInstance().uid
                // Picking the row whose position equals the logged-in uid only shows a toast and
                // leaves the dialog open.
                if (position == currentUid) {
                    ToastUtil.show("不能@自己哦～")
                } else {
                    callback.invoke(member.toUserModel())
                    holder.dialog.dismiss()
                }
            } else {
                val viewerRole = holder.dialog.getViewerRole()
                // Only viewer roles 1 to 3 can get a menu, and never on the row matching the
                // current uid. All other cases open the profile through openUserInfo.
                if (viewerRole in 1..3 && position != LoginManager.getInstance().uid) {
                    val highlightColor = holder.dialog.resources.getColor(R.color.fm_text_highlight)
                    // The options are lazy, so only the ones named by the chosen branch are built.
                    // Each one shares the same highlight color.
                    val normalOption by lazy { createNormalOption(highlightColor) }
                    val deputyOption by lazy { createDeputyOption(highlightColor) }
                    val elderOption by lazy { createElderOption(highlightColor) }
                    val assistantOption by lazy { createAssistantOption(highlightColor) }
                    val kickOption by lazy { createKickOption(highlightColor) }
                    val cancelOption by lazy { createCancelOption(highlightColor) }
                    val targetMemberRole = member.role
                    // 根据查看者角色和目标成员角色选择菜单项
                    val optionListener = when {
                        (viewerRole == 1) && targetMemberRole == 2 -> {
                            DeputySheetOptionListenerD(holder, this@NormalMemberClickListener) to listOf(
                                deputyOption, elderOption, kickOption, cancelOption
                            )
                        }

                        (viewerRole == 1) && targetMemberRole == 3 -> {
                            MultiOptionSheetListenerE(holder, this@NormalMemberClickListener) to listOf(
                                normalOption, assistantOption, kickOption, cancelOption
                            )
                        }

                        (viewerRole == 1) && targetMemberRole == 127 -> {
                            MultiOptionSheetListenerF(holder, this@NormalMemberClickListener) to listOf(
                                normalOption, elderOption, kickOption, cancelOption
                            )
                        }

                        (viewerRole == 2) && targetMemberRole in 1..2 -> {
                            // Viewer role 2 gets no menu for targets 1 or 2, and null here leads
                            // to openUserInfo.
                            null
                        }

                        (viewerRole == 2) && targetMemberRole == 3 -> {
                            DeputySheetOptionListenerA(holder, this@NormalMemberClickListener) to listOf(
                                assistantOption, kickOption, cancelOption
                            )
                        }

                        (viewerRole == 2) && targetMemberRole == 127 -> {
                            DeputySheetOptionListenerB(holder, this@NormalMemberClickListener) to listOf(
                                elderOption, kickOption, cancelOption
                            )
                        }

                        (viewerRole == 3) && targetMemberRole in 1..3 -> {
                            // Viewer role 3 gets a menu only for target 127; for targets 1 to 3 it
                            // opens the profile.
                            null
                        }

                        (viewerRole == 3) && targetMemberRole == 127 -> {
                            KickSheetOptionListenerC(holder, this@NormalMemberClickListener) to listOf(
                                kickOption, cancelOption
                            )
                        }

                        else -> {
                            // Any other pairing falls here and opens the profile, including target
                            // roles not listed above.
                            null
                        }
                    }

                    if (null != optionListener) {
                        val builder = IkBottomSheetDialog.MenuBuilder(holder.dialog.requireContext())
                        // The list is copied into an ArrayList for setItems. The pair's first
                        // element receives the item clicks.
                        builder.setItems(ArrayList<IkBottomSheetDialog.Option>(optionListener.second), optionListener.first)
                        // A separate cancel button is also added in the highlight color, with no
                        // listener attached.
                        builder.setCancel("取消", highlightColor, null)
                        builder.show()
                    } else {
                        holder.dialog.openUserInfo(position)
                    }
                } else {
                    holder.dialog.openUserInfo(position)
                }
            }
        }
        job.bindViewJob(view)
    }
}
