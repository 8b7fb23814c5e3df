/*
 * Copies the text shown in the panel's content view to the system clipboard as plain text, then
 * shows a confirmation toast.
 */
package com.galleza.shayla.link.presenter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.link.drawer.EventPanel
import app.util.ResourceUtil
import app.toast.ToastUtil

internal class CopyEventInfoAction(private val panel: EventPanel) {

    fun run(view: View) {
        val clipboard = ResourceUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text is read at click time, so it matches whatever event is displayed then.
        clipboard.setPrimaryClip(ClipData.newPlainText("eventInfo", panel.contentText.text))
        ToastUtil.show("已复制到剪切版")
    }
}
