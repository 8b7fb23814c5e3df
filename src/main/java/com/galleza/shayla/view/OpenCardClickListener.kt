/*
 * Opens CardActivity on click at the card index passed to the constructor, for the given user id,
 * cards and user model. Clicks that ClickGuard.isFastClick flags are dropped, and the launch runs
 * on the main dispatcher with its job bound to the clicked view.
 */
package com.galleza.shayla.view

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindView
import com.galleza.shayla.CardActivity
import com.galleza.shayla.bean.CardBean
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OpenCardClickListener(
    actionName: String,
    private val userId: Int,
    private val beans: Array<CardBean>,
    private val userModel: UserModel,
    private val cardPosition: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            CardActivity.Launcher(view.context, userId, beans, userModel, cardPosition).launch()
        }.bindView(view)
    }
}
