/*
 * Each call builds a new sheet item reading "make elder" in the stored text colour.
 */
package com.galleza.shayla.view

import com.galleza.common.ui.dialog.IkBottomSheetDialog

class SetElderLabel(private val textColor: Int) : () -> IkBottomSheetDialog.Item {
    override fun invoke() = IkBottomSheetDialog.Item(
        "设为长老",
        textColor
    )
}
