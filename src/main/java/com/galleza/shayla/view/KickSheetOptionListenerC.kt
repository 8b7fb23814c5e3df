/*
 * Handles a two-option member sheet with no role change. Index 0 opens the member's profile, and
 * index 1 asks whether to delete the member.
 */
package com.galleza.shayla.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog

class KickSheetOptionListenerC(
    private val holder: FamilyGroupChatMemberListDialog.NormalMemberViewHolder,
    private val handler: MemberOptionHandler
) : IkBottomSheetDialog.OnOptionClickListener {
    override fun onOptionSelected(dialog: DialogInterface, index: Int) {
        val dlg = handler.parent.owner.dialog
        when (index) {
            0 -> dlg.openUserInfo(
                handler.parent.userId
            )
            // adapterPosition is read when the option is tapped, not when the listener is built,
            // so the delete dialog gets the row's current position.
            1 -> dlg.showFamilyMemberDeleteDialog(handler.parent.member, holder.adapterPosition)
        }
        dialog.dismiss()
    }
}
