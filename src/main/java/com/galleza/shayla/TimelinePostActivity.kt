package com.galleza.shayla

import android.view.View
import android.widget.FrameLayout
import app.base.android.ui.click.guard.ClickGuard
import app.login.LoginManager2
import app.media.ViewJobBinder
import app.main.module.report.MiddleGroundReporter
import com.galleza.shayla.util.workOnIO
import com.quavatro.ingkee.mechanism.config.Pickles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelinePostActivity {

    private lateinit var bean: MiddleCampingData

    private fun report(param: MiddleGroundParam) {
        // Runs on the IO dispatcher; a failed report is ignored
        workOnIO {
            MiddleGroundReporter.report(
                param.sceneId,
                param.itemId,
                param.position,
                param.behaviorValue,
                param.token,
                param.expr
            )
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before bean is assigned.
     */
    private fun requireBean(): MiddleCampingData = bean

    private fun showReplyHint(data: CommentData) {
    }

    private fun callLongClickComment(data: CommentData) {
    }

    class CommentHeaderHolder(val view: View) {
        fun bind(data: CommentData, hasMore: Boolean) {
        }

        class BindClickListener(private val holder: CommentHeaderHolder) : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignore repeated taps
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                // Runs on the main dispatcher because it changes view visibility.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    with(holder) {
                        val hide = view.findViewById<FrameLayout>(R.id.comment_tips)
                        hide.visibility = View.GONE
                        view.findViewById<View>(R.id.comment_divider).visibility = View.VISIBLE
                        // Clears the showTimelineCommentTips flag in the default pickle after
                        // hiding the tips view.
                        val sDefaultPickle = Pickles.getDefaultPickle()
                        sDefaultPickle.put("showTimelineCommentTips", false)
                    }
                }
                // The launched job is handed to ViewJobBinder together with the tapped view.
                ViewJobBinder.bind(job, v)
            }
        }
    }

    inner class CommentItemHolder(val view: View) {
        fun bind(size: Int, data: CommentData, index: Int) {
        }

        inner class UserClickListener(private val userId: Int, private val holder: CommentItemHolder, data: CommentData) : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // Ids of zero or below open no profile, but the tap still counts toward the
                    // fast-click guard.
                    if (userId > 0) {
                        UserInfoActivity.Builder(this@TimelinePostActivity, userId).start()
                    }
                }
                ViewJobBinder.bind(job, v)
            }
        }

        inner class ReplyClickListener(private val holder: CommentItemHolder, private val data: CommentData) : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    showReplyHint(data)
                }
                ViewJobBinder.bind(job, v)
            }
        }

        inner class CommentLongClickListener(private val userId: Int, private val holder: CommentItemHolder, private val data: CommentData) : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // The comment's author or the post's owner may open the menu
                    if (userId != LoginManager2.getInstance().uid) {
                        // Only reached when the comment is not by the current user, so bean must
                        // be set by then.
                        val uid = requireBean().uid
                        val loginManager = LoginManager2.getInstance()
                        if (uid == loginManager.uid) {
                            callLongClickComment(data)
                        }
                    } else {
                        callLongClickComment(data)
                    }
                }
                ViewJobBinder.bind(job, v)
                // Returning true consumes the long press, so Android fires no ordinary click for
                // it.
                return true
            }
        }

        /**
         * A nested class rather than an inner one, so it holds no reference to the activity.
         */
        class PerformClickListener(private val holder: CommentItemHolder) : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // Forwards the tap to the row view's own click handling.
                    holder.view.performClick()
                }
                ViewJobBinder.bind(job, v)
            }
        }
    }
}
