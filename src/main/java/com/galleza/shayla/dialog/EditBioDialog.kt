/*
 * A full-height bottom sheet for editing one text value. It opens with the editor filled from bio
 * and the caret at the end, and shows the soft keyboard after a short delay. The dialog watches
 * its own editor: on each change it updates a length counter and passes to the title bar's
 * setRightSelect whether the text is non-empty and differs from bio. The left title action hides
 * the keyboard and dismisses. The right one also hides the keyboard, then hands the current text
 * to clickEvent and dismisses.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.galleza.shayla.R
import com.quavatro.ingkee.common.widget.InkeEditText
import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import app.device.KeyboardUtil
import lib.common.core.utils.ui.screen.ScreenUtils

class EditBioDialog(
    context: Context,
    var bio: String,
    private val clickEvent: (content: String) -> Unit
) : IkBottomSheetMatchHeightDialog(context), TextWatcher {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * delayed keyboard call runs on that thread.
     */
    private val handler = Handler()

    init {
        setContentView(R.layout.dialog_edit_bio)
        contentView.apply {
            layoutParams.height = ScreenUtils.getScreenHeight(context)
        }

        initView()
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }
        // The counter shows the length over a fixed 50, e.g. 12 characters show "12/50".
        findViewById<TextView>(R.id.tv_length).text = "${s.length}/50"

        findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightSelect(
            findViewById<InkeEditText>(R.id.nick_edit).text.toString() != bio &&
                    findViewById<InkeEditText>(R.id.nick_edit).text.toString().isNotEmpty()
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    fun initView() {
        findViewById<CommonTitleBar>(R.id.nick_edit_title).setLeftClick {
            KeyboardUtil.hideSoftInput(findViewById<InkeEditText>(R.id.nick_edit), context)
            dismiss()
        }

        findViewById<CommonTitleBar>(R.id.nick_edit_title).setRightClick {
            KeyboardUtil.hideSoftInput(findViewById<InkeEditText>(R.id.nick_edit), context)
            clickEvent.invoke(findViewById<InkeEditText>(R.id.nick_edit).text.toString())
            dismiss()
        }

        handler.postDelayed({ KeyboardUtil.showSoftInput(context, findViewById<InkeEditText>(R.id.nick_edit)) }, 300)

        // The watcher is registered before setText, so the initial fill fires afterTextChanged:
        // the counter starts at bio's length, and setRightSelect starts false because the text
        // equals bio.
        findViewById<InkeEditText>(R.id.nick_edit).addTextChangedListener(this)

        findViewById<InkeEditText>(R.id.nick_edit).setText(bio)
        try {
            findViewById<InkeEditText>(R.id.nick_edit).setSelection(bio.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
