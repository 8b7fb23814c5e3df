/*
 * Shows a fixed "likes" row in the message list. The init block inflates the layout, sets a
 * bundled icon, the title and an empty date, then calls updateLikeCount(0) so the row starts in
 * the no-likes state. Callers later push the count and a timestamp string through the two public
 * methods.
 */
package com.galleza.shayla.message

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.shayla.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.util.Locale

class MessageListLikeHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.message_list_header_like, this)
        (findViewById(R.id.chatListAvatar) as SafetySimpleDraweeView)
            .setImageURI(
                Uri.parse(
                    String.format(
                        Locale.US, "android.resource://%s/%d",
                        context.packageName, R.drawable.chat_list_icon_likes
                    )
                )
            )
        (findViewById(R.id.chatListName) as TextView).apply {
            text = resources.getString(R.string.message_list_item_title_likes)
        }
        (findViewById(R.id.chatListDate) as TextView).text = ""
        updateLikeCount(0)
    }

    @SuppressLint("SetTextI18n")
    fun updateLikeCount(like: Int) {
        // A zero or negative count hides the unread badge and shows the no-likes message.
        if (like <= 0) {
            (findViewById(R.id.chatListUnread) as TextView).visibility = GONE
            (findViewById(R.id.chatListContent) as TextView).text = "你还没收到新的喜欢哦"
        } else {
            (findViewById(R.id.chatListUnread) as TextView).visibility = VISIBLE
            (findViewById(R.id.chatListUnread) as TextView).text = "$like"

            // The badge always shows the exact count, but the message text stops at 99. For
            // example, like = 150 gives a badge of 150 and text ending in 99+.
            if (like <= 99) {
                (findViewById(R.id.chatListContent) as TextView).text = "你的卡片又被喜欢了${like}次啦~"
            } else {
                (findViewById(R.id.chatListContent) as TextView).text = "你的卡片又被喜欢了99+次啦~"
            }
        }
    }

    fun setUnReadTimestamp(stamp: String) {
        (findViewById(R.id.chatListDate) as TextView).text = stamp
    }
}
