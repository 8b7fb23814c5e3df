/*
 * Handles a four-option member sheet that offers two role-change confirmations differing only in
 * the last argument: 2 at index 0 and 127 at index 1. Index 2 opens the profile and index 3 asks
 * to delete the member. Because the indices are matched to fixed positions, the sheet's items must
 * be listed in this order.
 */
package com.galleza.shayla.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog

class MultiOptionSheetListenerE(
    private val holder: FamilyGroupChatMemberListDialog.NormalMemberViewHolder,
    private val handler: MemberOptionHandler
) : IkBottomSheetDialog.OnOptionClickListener {
    override fun onOptionSelected(dialog: DialogInterface, index: Int) {
        val dlg = handler.parent.owner.dialog
        when (index) {
            0 -> dlg.showRoleConfirmDialog(
                handler.parent.userId,
                handler.parent.member.nick,
                handler.parent.member.role,
                2
            )
            1 -> dlg.showRoleConfirmDialog(
                handler.parent.userId,
                handler.parent.member.nick,
                handler.parent.member.role,
                127
            )
            2 -> dlg.openUserInfo(handler.parent.userId)
            3 -> dlg.showFamilyMemberDeleteDialog(handler.parent.member, holder.adapterPosition)
        }
        // Runs after every tap, including an unmatched index, so the sheet always closes.
        dialog.dismiss()
    }
}
