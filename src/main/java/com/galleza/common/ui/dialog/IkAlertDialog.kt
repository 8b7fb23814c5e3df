/*
 * Builds AlertDialogs whose buttons can stay open after a tap. The Builder collects the title, the
 * message and its gravity, two optional ButtonSpecs and the cancel settings. create() copies these
 * into a new dialog and registers a show listener. Once the views exist, that listener sets the
 * message gravity and rewires any button whose spec has autoDismiss false. show() is create()
 * followed by show().
 */
package com.galleza.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * Alert with a title, a message and up to two buttons. A button built with autoDismiss = false
 * leaves the dialog open after its listener runs.
 */
class IkAlertDialog private constructor(context: Context, themeResId: Int) :
    AlertDialog(context, themeResId) {

    /**
     * Holds one button's text, its listener and whether a tap should close the dialog; a later
     * setPositiveButton or setNegativeButton call replaces the whole spec.
     */
    private class ButtonSpec(
        val text: CharSequence?,
        val autoDismiss: Boolean,
        val listener: DialogInterface.OnClickListener?
    )

    class Builder @JvmOverloads constructor(
        private val context: Context,
        private val themeResId: Int = 0
    ) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var messageGravity: Int = Gravity.START
        private var positive: ButtonSpec? = null
        private var negative: ButtonSpec? = null
        private var cancelable = true
        private var onCancel: DialogInterface.OnCancelListener? = null

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        /**
         * The string is resolved at once from the builder's context, so the text is fixed at the
         * time of this call.
         */
        fun setTitle(@StringRes title: Int) = setTitle(context.getString(title))

        @JvmOverloads
        fun setMessage(message: CharSequence?, gravity: Int = Gravity.START) = apply {
            this.message = message
            this.messageGravity = gravity
        }

        fun setMessage(@StringRes message: Int) = setMessage(context.getString(message))

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) =
            setPositiveButton(text, true, listener)

        fun setPositiveButton(
            text: CharSequence?,
            autoDismiss: Boolean,
            listener: DialogInterface.OnClickListener?
        ) = apply { positive = ButtonSpec(text, autoDismiss, listener) }

        fun setPositiveButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?) =
            setPositiveButton(context.getString(text), listener)

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?) =
            setNegativeButton(text, true, listener)

        fun setNegativeButton(
            text: CharSequence?,
            autoDismiss: Boolean,
            listener: DialogInterface.OnClickListener?
        ) = apply { negative = ButtonSpec(text, autoDismiss, listener) }

        fun setNegativeButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?) =
            setNegativeButton(context.getString(text), listener)

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) = apply { onCancel = listener }

        fun create(): IkAlertDialog {
            val dialog = IkAlertDialog(context, themeResId)
            dialog.setTitle(title)
            dialog.setMessage(message)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(onCancel)
            // The button is first registered with the platform's own handler, which closes the
            // dialog after the listener runs; keepOpen later overrides this for specs that must
            // stay open.
            positive?.let { dialog.setButton(BUTTON_POSITIVE, it.text, it.listener) }
            negative?.let { dialog.setButton(BUTTON_NEGATIVE, it.text, it.listener) }
            // Buttons and the message view exist only once the dialog is shown, so this work waits
            // for the show listener. A dialog holds a single show listener, so setting another one
            // on the returned dialog drops this setup.
            dialog.setOnShowListener {
                dialog.findViewById<TextView>(android.R.id.message)?.gravity = messageGravity
                keepOpen(dialog, BUTTON_POSITIVE, positive)
                keepOpen(dialog, BUTTON_NEGATIVE, negative)
            }
            return dialog
        }

        fun build(): IkAlertDialog = create()

        fun show(): IkAlertDialog = create().also { it.show() }

        private fun keepOpen(dialog: IkAlertDialog, which: Int, spec: ButtonSpec?) {
            if (spec == null || spec.autoDismiss) return
            // Replacing the button's click listener bypasses the platform handler. The listener
            // still runs with the same dialog and which values, but nothing dismisses the dialog,
            // so the caller must close it.
            dialog.getButton(which)?.setOnClickListener { spec.listener?.onClick(dialog, which) }
        }
    }
}
