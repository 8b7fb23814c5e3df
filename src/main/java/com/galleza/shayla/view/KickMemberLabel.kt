/*
 * Builds a bottom-sheet item with the text "remove this member" in the colour given at
 * construction.
 */
package com.galleza.shayla.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class KickMemberLabel(private val textColor: Int) : () -> IkBottomSheetDialog.Item {
    override fun invoke() = IkBottomSheetDialog.Item(
        "踢出该成员",
        textColor
    )
}
