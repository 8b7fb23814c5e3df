/*
 * Click listener that drops clicks reported by isFastClick and runs the action with the clicked
 * view in a Main-dispatched coroutine, whose job is bound to that view.
 */
package com.galleza.shayla.util

import android.view.View
import app.media.bindToView
import app.base.android.ui.click.guard.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WorkOnClickListener(private val action: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v.isFastClick()) return

        GlobalScope.launch(Dispatchers.Main) {
            action(v)
        }.bindToView(v)
    }
}
