/*
 * Handles the top bar's more button. After the fast-tap guard it hides the input panel and emoji
 * list, loads the conversation's user and builds a MessageMoreActionDialog. The dialog's callback
 * receives an integer action: 1 invites verification, 2 opens the user's profile, and 3 asks for
 * confirmation before clearing chat history. The dialog is shown 100 ms later from the activity's
 * lifecycle scope.
 */
package com.galleza.shayla

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.media.bindToView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.util.ellipsizeWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard

internal class TopBarMoreClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.hideInputPanel()
            IMMessageListActivity.runHideEmotionList(activity)
            // If the repository returns no user, no dialog is built or shown.
            val entity = UserModelRepositoryGlue.getInstance(IMMessageListActivity.getConversationId(activity)).getUser()
            entity?.let {
                // Action codes other than 1, 2 or 3 fall through the when and do nothing.
                val dialog = MessageMoreActionDialog(activity, entity.toModel()) {
                    when (it) {
                        1 -> {
                            activity.inviteUserVerify()
                        }
                        2 -> {
                            UserInfoActivity.Builder(activity, IMMessageListActivity.getConversationId(activity))
                                    .start()
                        }
                        3 -> {
                            val builder = IkAlertDialog.Builder(activity)
                            // The prompt asks whether to clear the chat history with this user,
                            // with the nickname shortened by ellipsizeWith(8).
                            builder.setMessage("是否要清空与${entity.nick.ellipsizeWith(8)}的聊天记录")
                            builder.setNegativeButton(ResourceUtil.getString(2131820692), null)
                            builder.setPositiveButton(ResourceUtil.getString(com.quavatro.meelivevideo.R.string.confirm)
                            ) { dialog, _ ->
                                IMMessageListActivity.getStrategy(activity)?.clearHistory()
                                // clearHistory has already been requested by this point, so any
                                // exception from dismiss is caught and ignored.
                                try {
                                    dialog.dismiss()
                                } catch (e: Exception) {
                                }
                            }
                            builder.show()
                        }
                    }
                }
                // Because this runs in lifecycleScope, it is cancelled if the activity is
                // destroyed during the 100 ms wait.
                activity.lifecycleScope.launch {
                    delay(100)
                    // Any exception from show is caught and ignored.
                    try {
                        dialog.show()
                    } catch (e: Exception) {
                    }
                }
            }
        }.bindToView(v)
    }
}
