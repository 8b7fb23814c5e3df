/*
 * A confirmation dialog fragment. Builder collects a message and two button labels, and build
 * copies them into a new ConfirmDialog. onCreateDialog turns them into an AlertDialog whose
 * negative (left) and positive (right) buttons call the listener.
 */
package com.galleza.shayla

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class ConfirmDialog : DialogFragment() {

    /**
     * Both callbacks have empty defaults, so an implementer overrides only the side it needs.
     */
    interface ConfirmDialogListener {
        fun onConfirmDialogLeftClick() {}

        fun onConfirmDialogRightClick() {}
    }

    /**
     * Read when a button is clicked, so it can be set or replaced after build. While it is null, a
     * click does nothing beyond the dialog's own handling.
     */
    var listener: ConfirmDialogListener? = null

    private var content: CharSequence? = null
    private var leftButton: CharSequence? = null
    private var rightButton: CharSequence? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setMessage(content)
        // A null label leaves that button out. With both labels null the dialog shows only the
        // message.
        leftButton?.let {
            builder.setNegativeButton(it) { _, _ -> listener?.onConfirmDialogLeftClick() }
        }
        rightButton?.let {
            builder.setPositiveButton(it) { _, _ -> listener?.onConfirmDialogRightClick() }
        }
        return builder.create()
    }

    class Builder {
        var content: CharSequence? = null
        var leftButton: CharSequence? = null
        var rightButton: CharSequence? = null

        /**
         * Copies the builder's values at this moment. Later changes to the builder do not reach a
         * dialog already built.
         */
        fun build(): ConfirmDialog = ConfirmDialog().also {
            it.content = content
            it.leftButton = leftButton
            it.rightButton = rightButton
        }
    }
}
