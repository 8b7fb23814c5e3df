package com.galleza.shayla

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import app.login.UserManager
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IMMessageListActivity {
    private class OtherUserAvatarClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Repeated taps are dropped here, before any coroutine starts.
            if (ClickGuard.isFastClick(v)) return

            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onOtherUserAvatarClick(): $v".toLogString())
                activity.hideInputPanel()
                // The delayed start runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed during the 100 ms wait.
                activity
                    .lifecycleScope
                    .launch {
                        // Gives the input panel 100 ms to close before the next screen opens.
                        delay(100L)
                        UserInfoActivity.Builder(activity, activity.conversationId)
                            .start()
                    }
            }
            // Ties the job's lifetime to the clicked view
            ViewJobBinder.bind(job, v)
        }
    }

    private class MyUserAvatarClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onMyUserAvatarClick(): $v".toLogString())
                activity.hideInputPanel()
                activity
                    .lifecycleScope
                    .launch {
                        delay(100L)
                        // Opens the signed-in user's own profile, not the conversation partner's.
                        UserInfoActivity.Builder(activity, UserManager.ins().uid)
                            .start()
                    }
            }
            ViewJobBinder.bind(job, v)
        }
    }

    private class MessagesSubmitClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onMessagesSubmit(): $v".toLogString())
                val text = activity.findViewById<AppCompatEditText>(R.id.messageListText).text
                // Null, empty or whitespace-only input sends nothing and leaves the field as it
                // is.
                if (text?.isNotBlank() == true) {
                    // Copy the text to a String before clear(), because clear() empties the same
                    // Editable that text refers to.
                    val content = text.toString()
                    text.clear()
                    activity.strategy?.send(content)
                }
            }
            ViewJobBinder.bind(job, v)
        }
    }

    private class AlbumClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onAlbumClick(): $v".toLogString())
                activity.runHideEmotionList()
                val intent = Intent(activity, GalleryActivity::class.java)
                intent.putExtra("extra.show.video", false)
                intent.putExtra("extra.use.event", false)
                intent.putExtra("extra.token", activity.hashCode())
                activity.startActivityForResult(intent, 101)
            }
            ViewJobBinder.bind(job, v)
        }
    }

    private class LinkClickListener(
        private val activity: IMMessageListActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                Logger.debug("onLinkClick(): $v".toLogString())
                activity.runHideEmotionList()
                // Wait for the emoji panel or keyboard to close first
                val timeout = when {
                    activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected -> 100L
                    activity.findViewById<AppCompatEditText>(R.id.messageListText).isFocused -> 100L
                    else -> 0L
                }
                Logger.debug("emoji=${activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected} keyboard=${activity.findViewById<AppCompatEditText>(R.id.messageListText).isFocused}".toLogString())
                activity.hideInputPanel()
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    // With no emoji panel or keyboard open this waits 0 ms, so the request starts
                    // at once.
                    delay(timeout)
                    activity.runRequestLinkFinancial()
                }
            }
            ViewJobBinder.bind(job, v)
        }
    }
}
