/*
 * On a click, clears the edit_phone_num field of the given LoginView from a main-thread coroutine,
 * unless ClickGuard flags the click.
 */
package com.galleza.shayla.ui.view

import android.view.View
import app.media.bind
import com.galleza.shayla.R
import com.quavatro.ingkee.common.widget.InkeEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.android.ui.click.guard.ClickGuard

/**
 * 清空输入到文本框内的输入内容
 */
class ClearPhoneNumClickListener(
        val loginView: LoginView
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A flagged click returns before anything is launched, so the field keeps its text.
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            loginView.findViewById<InkeEditText>(R.id.edit_phone_num).setText("")
        }.bind(view)
    }
}
