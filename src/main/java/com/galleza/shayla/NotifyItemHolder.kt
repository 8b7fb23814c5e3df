/*
 * Binds a timeline notification row to click actions: the avatar opens the sender's profile, the
 * cover opens the post, a row click reuses one of those two, and a long press can delete a
 * comment. Every click handler reads the mutable notifyBean when it fires, so the row acts on
 * whatever item was bound last. Each click starts a main-thread coroutine and passes the job and
 * its view to ViewJobBinder. Deleting a comment goes through an action sheet, then a confirm
 * dialog, then a PostApi request, and on success the row is removed from the activity's adapter.
 */
package com.galleza.shayla

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.crash.NotificationTimelineAdapter
import app.crash.TimelineViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import app.api.PostApi
import com.galleza.shayla.bean.TimelineNotifyBean
import com.galleza.shayla.http.ApiPostCommentDeleteBean
import app.media.TimeFormatter
import app.media.ViewJobBinder
import com.galleza.shayla.view.CommentActionDialog
import com.cynorex.network.RetrofitManager
import app.device.LoadingDialogUtils
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.login.UserManager
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Abstract base for notification rows, built on the three views looked up below.
 */
abstract class NotifyItemHolder(itemView: View) : TimelineViewHolder(itemView) {

    val timeFormatter = TimeFormatter

    /**
     * Read only inside click handlers, never copied into them, so rebinding a recycled holder
     * changes what the next click does.
     */
    var notifyBean: TimelineNotifyBean? = null

    val nameView = itemView.findViewById<TextView>(R.id.timelineNotifyName)

    val timeView = itemView.findViewById<TextView>(R.id.timelineNotifyTime)

    val avatarView = itemView.findViewById<SimpleDraweeView>(R.id.timelineNotifyAvatar).apply {
        ViewJobBinder.attach(this)
        setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // With no user info the profile is opened for id 0.
                UserInfoActivity.Builder(v.context, notifyBean?.userInfo?.id ?: 0).start()
            }
            ViewJobBinder.bindJob(job, this)
        }
    }

    val coverView = itemView.findViewById<SimpleDraweeView>(R.id.timelineNotifyCover).apply {
        ViewJobBinder.attach(this)
        setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                notifyBean?.postDetail?.let {
                    // A post flagged isDelete == 1 shows a toast instead of opening.
                    if (it.post.isDelete == 1) {
                        ToastUtil.show("内容已被删除")
                    } else {
                        TimelinePostActivity.PostLauncher(v.context, it).start()
                    }
                }
            }
            ViewJobBinder.bindJob(job, this)
        }
    }

    init {
        itemView.let { itemView ->
            ViewJobBinder.attach(itemView)
            itemView.setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // Comment rows act like a cover click and like rows act like an avatar click;
                    // rows that are neither do nothing.
                    if (notifyBean?.isComment == true) {
                        coverView.performClick()
                    } else if (notifyBean?.isLike == true) {
                        avatarView.performClick()
                    }
                }
                ViewJobBinder.bindJob(job, v)
            }
            // Returns true even when no dialog is shown, so the long press is always consumed.
            itemView.setOnLongClickListener { v ->
                val job = GlobalScope.launch(Dispatchers.Main) {
                    notifyBean?.let {
                        // Deletion is offered only on comment notifications whose post belongs to
                        // the signed-in user.
                        if (it.isComment && it.postDetail?.post?.uid == UserManager.ins().uid) {
                            confirmDeleteComment(v.context, it)
                        }
                    }
                }
                ViewJobBinder.bindJob(job, v)
                return@setOnLongClickListener true
            }
        }
    }

    fun formatTime(): String {
        val time = try {
            notifyBean?.createTime ?: System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
        // timestamps of up to 10 digits are in seconds
        val ms = if (time.toString().length > 10) 1L else 1000L
        return timeFormatter.format(Date(time * ms))
    }

    /**
     * Does nothing unless both the post and the current comment are present; ctx must also be a
     * FragmentActivity for the action sheet.
     */
    fun confirmDeleteComment(ctx: Context, data: TimelineNotifyBean) {
        val post = data.postDetail?.post
        val targetComment = data.currentComment
        if (post != null && targetComment != null) {
            // Lazy, so the confirm dialog is built only if the delete action is picked.
            val deleteDialog = lazy {
                IkAlertDialog.Builder(ctx).run {
                    setMessage("确定要删除该评论吗？")
                    setNegativeButton(ctx.getString(R.string.cancel), null)
                    setPositiveButton(ctx.getString(com.quavatro.meelivevideo.R.string.confirm)) { d, which ->
                        RetrofitManager.request(PostApi::class.java, {
                            deleteComment(ApiPostCommentDeleteBean(post.postId, targetComment.commentId))
                        }, onSuccess = {
                            when {
                                it == null -> ToastUtil.show("删除评论失败")
                                // Codes 0 and 1103 both remove the row; only the toast text
                                // differs.
                                it.code == 0 || it.code == 1103 -> {
                                    // Outside TimelineNotifyActivity the toast still shows, but no
                                    // list is updated.
                                    if(ctx is TimelineNotifyActivity) {
                                        val rv = ctx.findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView)
                                        val adapter = rv.adapter as NotificationTimelineAdapter
                                        // Removes by equality with the bound bean, then redraws
                                        // the whole list.
                                        adapter.items.remove(data)
                                        adapter.notifyDataSetChanged()
                                    }
                                    ToastUtil.show(if (it.code == 1103) {
                                                    "该评论已被删除"
                                                } else {
                                                    "该评论已删除"
                                                }
                                    )
                                }
                                else -> ToastUtil.show(it.message.takeIf { !it.isNullOrBlank() } ?: "删除评论失败")
                            }
                        }, onError = {
                            ToastUtil.show("删除评论失败")
                        })
                        // Dismisses as soon as the request is issued, without waiting for its
                        // result.
                        d.dismiss()
                    }
                    create()
                }
            }
            CommentActionDialog(ctx as FragmentActivity) { type ->
                // action 2 opens the delete confirmation
                if (type == 2) {
                    LoadingDialogUtils.show(deleteDialog.value)
                }
            }.show()
        }

    }

}
