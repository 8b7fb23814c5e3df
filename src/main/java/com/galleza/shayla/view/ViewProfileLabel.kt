/*
 * Each call builds a new sheet item reading "view profile" in the stored text colour.
 */
package com.galleza.shayla.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class ViewProfileLabel(private val textColor: Int) : () -> IkBottomSheetDialog.Item {
    override fun invoke() = IkBottomSheetDialog.Item(
        "查看资料",
        textColor
    )
}
