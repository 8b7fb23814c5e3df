/*
 * A bottom-sheet dialog holding optional confirm and cancel callbacks, which ConfirmClickAction
 * and CancelClickAction call around dismissing it.
 */
package com.galleza.shayla.dialog

import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog

class AddFriendTipsDialog protected constructor(): IkBottomSheetMatchHeightDialog(null) {
    var confirmCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
}
