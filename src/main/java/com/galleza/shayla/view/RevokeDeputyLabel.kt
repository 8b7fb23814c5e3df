/*
 * Each call builds a new sheet item reading "revoke deputy family head" in the stored text colour.
 */
package com.galleza.shayla.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class RevokeDeputyLabel(private val textColor: Int) : () -> IkBottomSheetDialog.Item {
    override fun invoke() = IkBottomSheetDialog.Item(
        "撤销副族长",
        textColor
    )
}
