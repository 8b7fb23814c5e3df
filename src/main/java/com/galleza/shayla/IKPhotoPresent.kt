/*
 * Shows a caller-supplied view full screen in a black dialog for viewing photos. init stores the
 * context and view, and setData stores the images and the start index. show detaches the view,
 * builds the dialog and, when the view implements ImageViewContract, gives it this presenter and
 * the data. A context that is a DismissibleDialog.DismissListener hears the dialog's show and
 * dismiss. Many methods are aliases of init, setSaveEnabled, setData or show.
 */
package com.galleza.shayla

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.chat.core.ImageViewContract
import app.crash.DismissibleDialog
import app.crash.ImageItem

class IKPhotoPresent : DismissibleDialog {

    private var context: Context? = null
    private var contentView: View? = null
    private var dialog: Dialog? = null
    private var photos: List<ImageItem> = emptyList()
    private var showWhich = 0
    private var cancelable = true

    /**
     * Only stored here and read back through isSaveEnabled. setSaveEnabled, setSavePhotoValid and
     * setCanPreview all write it.
     */
    private var savePhoto = false

    val isSaveEnabled: Boolean
        get() = savePhoto

    /**
     * A null context falls back to the view's own context. show returns without doing anything
     * until this has run.
     */
    fun init(context: Context?, view: View) {
        this.context = context ?: view.context
        this.contentView = view
    }

    fun attach(context: Context?, view: View) = init(context, view)

    fun attachView(context: Context?, view: View) = init(context, view)

    fun bind(context: Context?, view: View) = init(context, view)

    fun setSaveEnabled(enabled: Boolean) {
        savePhoto = enabled
    }

    fun setSavePhotoValid(valid: Boolean) = setSaveEnabled(valid)

    fun setCanPreview(canPreview: Boolean) = setSaveEnabled(canPreview)

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    /**
     * showWhich is not range-checked here; it goes unchanged to the view's setData.
     */
    fun setData(list: List<ImageItem>, showWhich: Int = 0) {
        photos = list
        this.showWhich = showWhich
    }

    fun setPhotos(list: List<ImageItem>) = setData(list, 0)

    fun setImageRequests(list: List<ImageItem>, showWhich: Int) = setData(list, showWhich)

    fun show() {
        val ctx = context ?: return
        val view = contentView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        val photoDialog = Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        photoDialog.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        // Uses the value set before show runs. A later setCancelable does not change a dialog that
        // is already open.
        photoDialog.setCancelable(cancelable)
        photoDialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        (ctx as? DismissibleDialog.DismissListener)?.let { listener ->
            photoDialog.setOnShowListener { listener.onShow() }
            photoDialog.setOnDismissListener { listener.onDismiss() }
        }
        if (view is ImageViewContract) {
            view.setPresent(this)
            view.setData(photos, showWhich)
        }
        // Each show builds a new dialog and overwrites this field, so dismiss closes only the
        // latest one.
        dialog = photoDialog
        photoDialog.show()
    }

    fun start() = show()

    override fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
