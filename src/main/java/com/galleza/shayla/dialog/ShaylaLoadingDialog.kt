/*
 * Shows a loading dialog whose image runs a frame animation while the dialog is visible. Builder
 * creates the dialog, lays it out, applies the cancelable flag and shows it. show starts the
 * animation and dismiss stops it first, so playback follows visibility.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.galleza.common.ui.dialog.BaseDialog
import com.galleza.shayla.R

class ShaylaLoadingDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : BaseDialog(context, themeResId) {
    class Builder(private val mContext: Context) {
        /**
         * Defaults to false, so the dialog cannot be cancelled unless the caller sets this.
         */
        var cancelable: Boolean = false
        fun build(): ShaylaLoadingDialog {
            val loadingDialog = ShaylaLoadingDialog(mContext)
            loadingDialog.initLayout()
            loadingDialog.setCancelable(cancelable)
            loadingDialog.show()
            return loadingDialog
        }

        /**
         * Does the same as build, and the dialog is already showing when it returns.
         */
        fun show(): ShaylaLoadingDialog = build()
    }
    
    private var animationDrawable: AnimationDrawable? = null
    
    fun initLayout() {
        setContentView(R.layout.dialog_shayla_loading)
        // Clears the window background so only the layout's own views are drawn.
        window?.setBackgroundDrawable(null)
        bindLoadingImage()
    }
    
    fun bindLoadingImage() {
        // The safe cast leaves this null when the drawable is not an AnimationDrawable, which
        // turns start and stop into no-ops.
        animationDrawable = (findViewById<ImageView>(R.id.loading_iv).drawable as? AnimationDrawable)
    }
    
    override fun dismiss() {
        animationDrawable?.stop()
        super.dismiss()
    }
    
    override fun show() {
        super.show()
        animationDrawable?.start()
    }
    
}
