/*
 * Each call builds a new sheet item reading "revoke elder" in the stored text colour.
 */
package com.galleza.shayla.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class RevokeElderLabel(private val textColor: Int) : () -> IkBottomSheetDialog.Item {
    override fun invoke() = IkBottomSheetDialog.Item(
        "撤销长老",
        textColor
    )
}
