/*
 * Handles taps on the authentication row, dropping repeated taps and binding the launched job to
 * the view. On another user's profile it asks the holder to invite that user to verify for this
 * row position. On the user's own profile it opens UserVerifyActivity through its Builder.
 */
package com.galleza.shayla.view

import android.view.View
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.user.verify.UserVerifyActivity
import com.galleza.shayla.viewmodel.UserInfoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AuthClickListener(
    private val vh: UserInfoView.AuthVH,
    private val model: UserInfoViewModel,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isRepeatClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            if (model.isWatchOther) {
                vh.invokeInviteVerify(position)
            } else {
                UserVerifyActivity.Builder(v.context).build()
            }
        }.bind(v)
    }
}
