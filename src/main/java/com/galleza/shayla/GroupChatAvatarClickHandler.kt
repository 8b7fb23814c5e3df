/*
 * Builds the handler for a tap on a message avatar. It logs the tapped message, hides the soft
 * input, and after a short pause shows a bottom sheet with four items and a cancel item. Each item
 * acts on the message's sender, through the gift walls, callAtAction, the IM message list or the
 * user info screen. The sheet closes after any item is picked.
 */
package com.galleza.shayla

import androidx.lifecycle.lifecycleScope
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.view.GroupChatGiftWallView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.ResourceUtil
import app.log.Logger

@Suppress("FunctionName")
internal fun GroupChatAvatarClickHandler(
    activity: GroupChatActivity
): (GroupChatBean) -> Unit {

    return onClick@{ message ->

        Logger.d(logMessage("GroupChatAdapter.onAvatarClick(): msgId: ${message.msgId}"))

        hideSoftInputOf(activity)

        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Runs in the activity's lifecycleScope, and the 100 ms pause puts a short gap between
            // hideSoftInputOf and showing the sheet.
            delay(100)
            val color = ResourceUtil.resources().getColor(R.color.im_message_list_item_body_text)
            val dialog = IkBottomSheetDialog.MenuBuilder(activity).run {
                setItems(listOf(
                    IkBottomSheetDialog.MenuItem("给TA送礼", color),
                    IkBottomSheetDialog.MenuItem("@TA", color),
                    IkBottomSheetDialog.MenuItem("私信", color),
                    IkBottomSheetDialog.MenuItem("查看资料", color)
                )) { d, index ->

                    when (index) {
                        // Indices follow the list order above. Item 0 sets the sender on the
                        // peeked gift wall, if one exists, and on chatListGiftWallView.
                        0 -> {
                            peekGiftWall(activity)?.setUser(message.senderId())
                            activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
                                .setUser(message.sendUser)
                        }
                        1 -> {
                            Logger.log(logMessage("GroupChatActivity: @ click msgId: ${message.msgId}"))
                            callAtAction(activity, message.sendUser)
                        }
                        2 -> {
                            Logger.log(logMessage("GroupChatActivity: messageList click msgId: ${message.msgId}"))
                            IMMessageListActivity.Starter(activity, message.senderId()).start()
                        }
                        3 -> {
                            Logger.log(logMessage("GroupChatActivity: userInfo click msgId: ${message.msgId}"))
                            UserInfoActivity.Builder(activity, message.senderId()).start()
                        }
                    }
                    // Dismisses for every index, including any index that has no branch.
                    d.dismiss()
                }
                setCancelItem("返回", color, null)
                build()
            }
            dialog.show()
        }
    }
}
