/*
 * Shows a bottom sheet that passes the source and charge amount to a ChargeView and puts the tips
 * text below it.
 */
package com.galleza.shayla.page.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.page.ChargeView
import com.quavatro.ingkee.common.widget.dialog.IkSafeShowBottomSheetDialog

class NormalQuickChargeDialog(
    context: Context,
    private var from: String,
    private var chargeNum: Int,
    private var tips: String
): IkSafeShowBottomSheetDialog(context) {

    init {
        setContentView(R.layout.dialog_quick_charge)
        initViews()
    }

    private fun initViews() {
        findViewById<ChargeView>(R.id.view_charge).setChargeInfo(
            from = this.from,
            chargeNum = this.chargeNum
        )
        findViewById<TextView>(R.id.tv_add_friend_tips).text = tips
        // An empty tips string hides the line completely, so tips "" gives GONE instead of a blank
        // row.
        findViewById<TextView>(R.id.tv_add_friend_tips).visibility =
            if (tips.isEmpty()) View.GONE else View.VISIBLE
    }

}
