/*
 * Routes a tap in a member's bottom-sheet menu to the dialog reached through handler.parent.owner.
 * Index 0 asks to confirm a role change, passing 127 as the last argument. Index 1 opens the
 * member's profile, and index 2 asks whether to delete the member.
 */
package com.galleza.shayla.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog

class DeputySheetOptionListenerA(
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
                127
            )
            1 -> dlg.openUserInfo(handler.parent.userId)
            2 -> dlg.showFamilyMemberDeleteDialog(handler.parent.member, holder.adapterPosition)
        }
        // Runs after every tap, including an index that no branch matches, so an unexpected index
        // only closes the sheet.
        dialog.dismiss()
    }
}
