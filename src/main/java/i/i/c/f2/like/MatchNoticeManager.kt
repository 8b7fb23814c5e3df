/*
 * Shows one shared match view over the current activity's content layout, one user at a time.
 * enqueueNotice accepts a user and calls showNotice. For a newly seen activity, showNotice
 * attaches the view and hands over the queued user. For the same activity, it passes the user to a
 * runnable on the UI thread. The view, the remembered activity, the container and the queue are
 * shared across these calls, and detach takes the view out of a departing activity's layout.
 */
package i.i.c.f2.like

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import sdk.base.core.context.GlobalContext
import app.log.Logger
import app.activity.ActivityTracker
import com.galleza.shayla.card.view.BothLikeView
import com.quavatro.ingkee.common.plugin.model.UserModel
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 说明： 处理匹配成功后展示的方式
 */
object MatchNoticeManager {

    /**
     * This view is created once, when the object is first used, from the application context so it
     * can move between activities. ensureLikeView still sees the field as null at that point.
     */
    private var likeView: BothLikeView? = ensureLikeView()
    /**
     * Because this is a soft reference, a cleared referent compares unequal, and the next activity
     * is treated as new.
     */
    private var activityRef: SoftReference<Activity>? = null
    private var container: FrameLayout? = null

    private var pendingUsers: ConcurrentLinkedQueue<UserModel>? = null

    fun enqueueNotice(model: UserModel?) {
        model?.let {
            if (pendingUsers == null) {
                pendingUsers = ConcurrentLinkedQueue()
            }
            // A user who arrives while another is queued or the view is playing is dropped, not
            // queued, so the queue holds at most one entry.
            if (pendingUsers!!.isNotEmpty() || likeView?.isPlaying == true) {
                return
            }
            pendingUsers?.offer(model)
            ActivityTracker.activity?.apply {
                showNotice(this)
            }
            Logger.d("----ABC----,addLiveNoticeEvents")
        }
    }

    fun showNotice(activity: Activity) {
        // A new activity only gets the view attached; showing happens on the same activity
        if (activityRef?.get() != activity) {
            activityRef = SoftReference(activity)
            findContentLayout(activity)?.let {
                attachToContainer(it)
            }
            return
        }
        val view = likeView
        if (view != null && !view.isPlaying && !pendingUsers.isNullOrEmpty()) {
            // The view is removed from its old parent first, because addView in LiveNoticeRunnable
            // would throw if the view still had one.
            pendingUsers?.poll()?.let {
                if (view.parent is ViewGroup) {
                    try {
                        (view.parent as ViewGroup).removeView(view)
                    } catch (e: Exception) {
                        Logger.d(e.message)
                    }
                }
                container = findContentLayout(activity)
                activity.runOnUiThread(LiveNoticeRunnable(it))
            }
        }
    }


    fun attachToContainer(container: FrameLayout?) {
        val view = likeView
        if (container == null || view == null) {
            this.container = container
            return
        }
        if (pendingUsers.isNullOrEmpty()) {
            return
        }
        // If the view is already in this container, the method returns without polling, so the
        // queued user stays pending.
        if (view.parent == container) {
            return
        }
        if (view.parent is ViewGroup) {
            try {
                (view.parent as ViewGroup).removeView(view)
            } catch (e: Exception) {
                Logger.d(e.message)
            }
        }
        this.container = container
        container.addView(view)
        // Example: with one queued user and a new activity, the view is added to that activity's
        // content layout and the user is taken here, leaving the queue empty.
        pendingUsers?.poll()?.let {
            view.setUserData(it)
        }
    }

    fun detach(activity: Activity) {
        detachView(findContentLayout(activity))
    }

    private fun detachView(container: FrameLayout?) {
        if (this.container != null) {
            this.container = null
        }
        if (container != null) {
            likeView?.let {
                if (it.parent is ViewGroup) {
                    try {
                        (it.parent as ViewGroup).removeView(it)
                    } catch (e: Exception) {
                        Logger.d(e.message)
                    }
                }
                it.touchDelegate = null
            }
        }
    }

    private fun findContentLayout(activity: Activity?): FrameLayout? {
        if (activity == null) {
            return null
        }
        return try {
            // If the content view cannot be cast to FrameLayout, the error is printed and null is
            // returned, so nothing gets attached.
            activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun ensureLikeView(): BothLikeView? {
        if (null == likeView) {
            likeView = BothLikeView(GlobalContext.getApplication().applicationContext, null, 0)
        }
        return likeView
    }


    class LiveNoticeRunnable(private val model: UserModel) : Runnable {

        override fun run() {
            try {
                container?.addView(likeView)
                likeView?.setUserData(model)
            } catch (e: Exception) {
                likeView?.setUserData(model)
                Logger.d(e.message)
            }
        }
    }
}
