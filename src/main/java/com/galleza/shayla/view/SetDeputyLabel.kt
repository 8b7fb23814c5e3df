/*
 * Each call builds a new sheet item reading "make deputy family head" in the stored text colour.
 */
package com.galleza.shayla.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class SetDeputyLabel(private val textColor: Int) : () -> IkBottomSheetDialog.Item {
    override fun invoke() = IkBottomSheetDialog.Item(
        "设为副族长",
        textColor
    )
}
