@file:JvmName("TeaseClick")

package com.galleza.shayla.util

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bind
import app.media.prepare
import com.galleza.shayla.performTease
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A tap sends the tease gift to uid; action gets the view and the server's result code.
 */
fun View.setTeaseClickDefaults(uid: Int, action: (View, Int) -> Unit) {
    prepare()
    setOnClickListener {
        if (ClickGuard.isFastClick(it)) return@setOnClickListener
        GlobalScope.launch(Dispatchers.Main) {
            performTease(it, uid, false, 0, action)
        }.bind(it)
    }
}

/**
 * As setTeaseClickDefaults; action gets uid and whether the server accepted the tease (code 0).
 */
fun View.setTeaseClick(uid: Int, action: (Int, Boolean) -> Unit) {
    setTeaseClickDefaults(uid) { _, code -> action(uid, code == 0) }
}
