/*
 * Shows a tip dialog with confirm and cancel buttons. Each button runs its callback and then
 * dismisses the dialog. Clicks are throttled, and each accepted click runs in a main-thread
 * coroutine whose job is bound to the button. A touch well outside the content and the back key
 * each fire their own callback.
 */
package com.galleza.shayla.link.view

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.shayla.R
import com.quavatro.ingkee.common.widget.dialog.CustomCenterTopDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import shared.core.ui.ext.attachViewJob
import app.media.bindJob
import app.base.android.ui.click.guard.ClickGuard
import app.device.LoadingDialogUtils

class LinkAuthorizedTipDialog(
    context: Context,
    themeResId: Int = R.style.dialogAnim,
    val onLeftClickListener: (() -> Unit)? = null,
    val onRightClickListener: (() -> Unit)? = null,
    private var outSideListener: (() -> Unit)? = {},
    private var onBackPressedListener: (() -> Unit)? = {},
) : CustomCenterTopDialog(context, themeResId) {
    init {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        ownerActivity  = context as Activity
        setContentView(R.layout.dialog_authorize_tip)
        // btnConfirm runs onLeftClickListener, and btnCancel below runs onRightClickListener.
        val tvConfirm = findViewById<TextView>(R.id.btnConfirm)!!.apply {
            attachViewJob()
        }
        tvConfirm.setOnClickListener {
            // Clicks that ClickGuard reports as too fast are ignored.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                onLeftClickListener?.invoke()
                LoadingDialogUtils.dismiss(this@LinkAuthorizedTipDialog)
            }.bindJob(it)
        }
        val tvCancel = findViewById<TextView>(R.id.btnCancel)!!.apply {
            attachViewJob()
        }
        tvCancel.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                onRightClickListener?.invoke()
                LoadingDialogUtils.dismiss(this@LinkAuthorizedTipDialog)
            }.bindJob(it)
        }
        // A down event counts as outside when it is more than 10 px left of or above rootView, at
        // least 10 px past its width, or at least 20 px past its height. With a width of 300, x
        // 315 dismisses the dialog and x 305 does not. Returning false leaves other touches to
        // normal handling.
        window?.decorView?.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN && (event.x < -10 || event.y < -10 || event.x >= findViewById<ConstraintLayout>(R.id.rootView)
                    .width + 10 || event.y >= findViewById<ConstraintLayout>(R.id.rootView).height + 20)
            ) {
                outSideListener?.invoke()
                LoadingDialogUtils.dismiss(this)
                true
            } else {
                false
            }
        }
    }

    // The default back handling runs first, and the callback is called after it.
    override fun onBackPressed() {
        super.onBackPressed()
        onBackPressedListener?.invoke()
    }

    // Sets the description from a string resource. The !! throws if the layout lacks this view,
    // and setTitleRes behaves the same way.
    fun setDescriptionRes(id: Int) {
        findViewById<TextView>(R.id.tv_home_link_guide_desc)!!.apply {
            text = this@LinkAuthorizedTipDialog.context.getString(id)
        }
    }

    fun setTitleRes(id: Int) {
        findViewById<TextView>(R.id.tvTitle)!!.apply {
            text = this@LinkAuthorizedTipDialog.context.getString(id)
        }
    }
}
