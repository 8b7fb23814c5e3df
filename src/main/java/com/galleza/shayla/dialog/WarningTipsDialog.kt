/*
 * Shows a bottom-sheet warning with a message, an optional title icon and confirm and cancel
 * buttons whose texts can be changed. The init block sets the layout, stretches the content to the
 * full screen height and then wires the views. Each button ignores rapid repeat clicks through
 * ClickGuard and runs its action in a coroutine on the main dispatcher. That job is bound to the
 * clicked view. Both callbacks are optional. A null callback means the button only dismisses.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galleza.shayla.R
import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog
import app.media.bindJob
import app.media.prepareForClick
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import lib.common.core.utils.ui.screen.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WarningTipsDialog(
        context: Context,
        private var warnTips: String,
        val confirmClickEvent: (()->Unit)? = null,
        val cancelClickEvent: (()->Unit)? = null,
        private var showTitleIcon: Boolean? = false,
        private var confirmText: String = GlobalContext.getString(R.string.btn_confirm),
        private var cancelText: String = GlobalContext.getString(R.string.btn_cancel),
        private var dismissCancelBtn: Boolean = false,
) : IkBottomSheetMatchHeightDialog(context) {

    init {
        setContentView(2131493098)
        // This runs after setContentView, since contentView must exist before its height can be
        // set to the screen height.
        contentView.layoutParams.height = ScreenUtils.getScreenHeight(context)
        initView()
    }

    fun initView() {
        // The flag is nullable. A null value is treated like false, so the icon is hidden.
        findViewById<ImageView>(R.id.title_iv).visibility = if (showTitleIcon == true) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.warn_tips).text = warnTips
        findViewById<TextView>(R.id.btn_confirm).text = confirmText
        findViewById<TextView>(R.id.btn_cancel).text = cancelText
        val btnConfirm = findViewById<TextView>(R.id.btn_confirm)
        prepareForClick(btnConfirm)
        btnConfirm.setOnClickListener { view ->
            // Ignore repeated fast clicks
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Confirm dismisses first and then runs its callback. This is the reverse of the
                // cancel order below.
                dismiss()
                confirmClickEvent?.invoke()
            }
            bindJob(job, view)
        }
        val btnCancel = findViewById<TextView>(R.id.btn_cancel)
        prepareForClick(btnCancel)
        btnCancel.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Cancel runs its callback while the dialog is still showing, and only then
                // dismisses.
                cancelClickEvent?.invoke()
                dismiss()
            }
            bindJob(job, view)
        }

        // When dismissCancelBtn is true, the cancel button is hidden but keeps its listener, so
        // only confirm can be tapped.
        findViewById<TextView>(R.id.btn_cancel).visibility = if (dismissCancelBtn) View.GONE else View.VISIBLE

    }
}
