/*
 * A bottom-sheet dialog stretched to the screen height shows the avatar and nickname from a
 * UserBlackListBean and offers confirm and cancel buttons. Unless ClickGuard reports a fast click,
 * each button runs its own callback inside workOnUI and then dismisses the dialog.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.widget.TextView
import lib.common.core.utils.ui.screen.ScreenUtils
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.http.UserBlackListBean
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.workOnUI
import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class BlockTipsDialog(context: Context, bean: UserBlackListBean, val confirmClickEvent: () -> Unit,
                      val cancelClickEvent: () -> Unit) : IkBottomSheetMatchHeightDialog(context) {
    private var userData: UserBlackListBean = bean

    init {
        setContentView(R.layout.dialog_block_tips)
        // Runs after setContentView so the inflated content is stretched to the full screen height
        // reported by ScreenUtils.
        contentView.layoutParams.height = ScreenUtils.getScreenHeight(context)
        setUserData()
    }

    /**
     * Reads only userData, so calling it again rebinds the same bean and replaces both click
     * listeners.
     */
    fun setUserData() {
        findViewById<SafetySimpleDraweeView>(R.id.icon_user).setAvatar(userData.portrait, 0, true)
        findViewById<TextView>(R.id.user_nick).text = userData.nick
        findViewById<TextView>(R.id.btn_confirm).apply {
            ViewJobBinder.prepare(this)
            setOnClickListener {
                if(ClickGuard.isFastClick(it)) return@setOnClickListener
                it.workOnUI {
                    // The callback runs before dismiss, so the caller acts while the dialog is
                    // still showing.
                    confirmClickEvent()
                    dismiss()
                }
            }
        }
        findViewById<TextView>(R.id.btn_cancel).apply {
            ViewJobBinder.prepare(this)
            setOnClickListener {
                // When ClickGuard reports a fast click, the tap is ignored and neither
                // cancelClickEvent nor dismiss runs.
                if(ClickGuard.isFastClick(it)) return@setOnClickListener
                it.workOnUI {
                    cancelClickEvent()
                    dismiss()
                }
            }
        }
    }

}
