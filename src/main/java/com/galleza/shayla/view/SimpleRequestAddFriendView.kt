/*
 * Shows pending friend requests as a compact banner inflated into this ConstraintLayout, in one of
 * two layouts: a single request with ignore and accept buttons, or a grouped summary of several
 * requests. The close icon, the arrow and the grouped container each get a touch listener that
 * dims the view on press and acts on release only if the finger stayed inside it. Replies go out
 * through RetrofitManager and FriendService, and success hides the banner. The nested function
 * objects form a request pipeline: one fetches the invitation list, and the result handlers pick
 * the layout from the number of users returned. Every show or hide of the whole banner passes
 * through setContainerVisible, which also reports the new visibility to visibleEvent.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.FriendService
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.media.bindTo
import app.media.prepareView
import app.net.result.ApiResult
import com.galleza.shayla.FriendRequestActivity
import com.galleza.shayla.R
import com.galleza.shayla.http.ApiAddFriendBean
import com.galleza.shayla.http.ApiReplyRequestParam
import com.galleza.shayla.track.FriendNewClick
import com.galleza.shayla.track.IMNewMultiVerifyClick
import com.galleza.shayla.track.IMNewSingleVerifyClick
import com.galleza.shayla.util.workOnUI
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class SimpleRequestAddFriendView : ConstraintLayout {

    /**
     * Called by setContainerVisible with the same View visibility constant just applied to the
     * outer container. Null means nobody is told about the change.
     */
    var visibleEvent: ((Int) -> Unit)? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // The layout is attached to this view, so it must be inflated before initView looks up its
        // children by id.
        inflate(context, R.layout.layout_messagelist_requst_friends, this)
        initView()
    }

    private fun initView() {
        val closeView = findViewById<View>(R.id.iv_close)
        try {
            // Each listener has its own flag, kept across the events of one gesture and reset on
            // every ACTION_DOWN.
            var pressLeft = false
            closeView.prepareView().setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Returning false passes the down event on instead of consuming it, so no
                        // dimming is applied.
                        if (ClickGuard.isFastClick(view)) return@setOnTouchListener false
                        pressLeft = false
                        workOnUI {
                            closeView.alpha = 0.5f
                        }.bindTo(view)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Event coordinates are relative to the view. For example, x = -3, or y =
                        // height + 1, counts as the finger leaving: the alpha is restored and the
                        // later ACTION_UP is ignored.
                        if (event.x < 0 || event.x > view.width || event.y < 0
                            || event.y > view.height
                        ) {
                            pressLeft = true
                            closeView.alpha = 1.0f
                            return@setOnTouchListener false
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        closeView.alpha = 1.0f
                        return@setOnTouchListener false
                    }
                    MotionEvent.ACTION_UP -> {
                        // Acts only if the finger never left the view during this gesture, like an
                        // ordinary click.
                        if (pressLeft) return@setOnTouchListener false
                        workOnUI {
                            closeView.alpha = 1.0f
                            IMNewMultiVerifyClick().send()
                            // Hides the whole banner rather than just this icon, so visibleEvent
                            // receives GONE.
                            setContainerVisible(View.GONE)
                        }.bindTo(view)
                    }
                }
                return@setOnTouchListener true
            }
        } catch (e: Exception) {
        }

        // Uses the same press, leave and release handling as the close icon, but release opens
        // FriendRequestActivity instead of hiding the banner.
        val arrowView = findViewById<View>(R.id.icon_arrow)
        try {
            var pressLeft = false
            arrowView.prepareView().setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (ClickGuard.isFastClick(view)) return@setOnTouchListener false
                        pressLeft = false
                        workOnUI {
                            arrowView.alpha = 0.5f
                        }.bindTo(view)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (event.x < 0 || event.x > view.width || event.y < 0
                            || event.y > view.height
                        ) {
                            pressLeft = true
                            arrowView.alpha = 1.0f
                            return@setOnTouchListener false
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        arrowView.alpha = 1.0f
                        return@setOnTouchListener false
                    }
                    MotionEvent.ACTION_UP -> {
                        if (pressLeft) return@setOnTouchListener false
                        workOnUI {
                            arrowView.alpha = 1.0f
                            FriendNewClick("im").send()
                            FriendRequestActivity.launch(context)
                        }.bindTo(view)
                    }
                }
                return@setOnTouchListener true
            }
        } catch (e: Exception) {
        }

        // Behaves exactly like the arrow, so tapping the grouped summary also opens the full
        // request screen.
        val moreContainer = findViewById<View>(R.id.more_than_one_container)
        try {
            var pressLeft = false
            moreContainer.prepareView().setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (ClickGuard.isFastClick(view)) return@setOnTouchListener false
                        pressLeft = false
                        workOnUI {
                            moreContainer.alpha = 0.5f
                        }.bindTo(view)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (event.x < 0 || event.x > view.width || event.y < 0
                            || event.y > view.height
                        ) {
                            pressLeft = true
                            moreContainer.alpha = 1.0f
                            return@setOnTouchListener false
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        moreContainer.alpha = 1.0f
                        return@setOnTouchListener false
                    }
                    MotionEvent.ACTION_UP -> {
                        if (pressLeft) return@setOnTouchListener false
                        workOnUI {
                            moreContainer.alpha = 1.0f
                            FriendNewClick("im").send()
                            FriendRequestActivity.launch(context)
                        }.bindTo(view)
                    }
                }
                return@setOnTouchListener true
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sends replyInvitation with the user id and status. Code 0 shows the success toast and hides
     * the banner. Any other code, or a transport error, shows the server message, or the
     * network-error string when that message is null. The banner then stays visible.
     */
    private fun reqAddFriendStatus(uid: Int, status: Int) {
        RetrofitManager.create(FriendService::class.java, {
            replyInvitation(ApiReplyRequestParam(uid, status))
        }, result = {
            when (it.code) {
                0 -> {
                    ToastUtil.show(ResourceUtil.getString(R.string.tip_request_friend_succ))
                    setContainerVisible(View.GONE)
                }
                else -> ToastUtil.show(it.message ?: ResourceUtil.getString(R.string.network_error))
            }
        }, error = {
            ToastUtil.show(it.message ?: ResourceUtil.getString(R.string.network_error))
        }) {

        }
    }

    /**
     * Needs at least two users because it reads users[1]. Its only caller reaches it from the else
     * branch of a size check, which guarantees size >= 2.
     */
    private fun showMoreThanOneRequest(users: List<UserModel>, totalNum: Int) {
        // set icon
        findViewById<SafetySimpleDraweeView>(R.id.first_icon).setImageURI(users[0].portrait)
        findViewById<SafetySimpleDraweeView>(R.id.second_icon).setImageURI(users[1].portrait)

        // set text
        findViewById<TextView>(R.id.request_info_tv).apply {
            // totalNum comes from the response count, not from the list size. For example, two
            // users returned with count 5 show the first nick and "5".
            text = ResourceUtil.getString(R.string.request_info, users[0].nick, totalNum.toString())
        }

        // set visible
        findViewById<ViewGroup>(R.id.one_request_container).visibility = View.GONE
        findViewById<ViewGroup>(R.id.more_than_one_container).visibility = View.VISIBLE
    }

    /**
     * Runs again on every single-request result. setOnClickListener replaces any earlier listener,
     * so each button acts only on the latest user.
     */
    private fun showOnlyOneRequestUI(user: UserModel) {
        // set user info
        findViewById<SafetySimpleDraweeView>(R.id.friend_request_icon).setImageURI(user.portrait)
        findViewById<TextView>(R.id.friend_request_nick).apply {
            text = user.nick
        }

        // btn_ignore
        findViewById<View>(R.id.btn_ignore).prepareView().setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            workOnUI {
                IMNewSingleVerifyClick("ignore").send()
                // Ignore sends status 3, while accept below sends 2. Both use the same reply path
                // and the same success handling.
                reqAddFriendStatus(user.id, 3)
            }.bindTo(it)
        }

        // btn_accept
        findViewById<View>(R.id.btn_accept).prepareView().setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            workOnUI {
                IMNewSingleVerifyClick("agree").send()
                reqAddFriendStatus(user.id, 2)
            }.bindTo(it)
        }

        // set visible
        findViewById<ViewGroup>(R.id.one_request_container).visibility = View.VISIBLE
        findViewById<ViewGroup>(R.id.more_than_one_container).visibility = View.GONE
    }

    /**
     * Changes the outermost container, not the inner one_request or more_than_one containers.
     * Those two are switched by the show methods.
     */
    private fun setContainerVisible(visible: Int) {
        findViewById<ViewGroup>(R.id.container_simple_request_friend).visibility = visible
        visibleEvent?.invoke(visible)
    }

    /**
     * Fetch step of the list pipeline: it calls getImInvitedList on the FriendService it receives
     * and casts the result to the nullable bean type.
     */
    internal class ReqAddFriendListRequest : suspend FriendService.() -> ApiResult<ApiAddFriendBean?> {
        override suspend fun invoke(p1: FriendService): ApiResult<ApiAddFriendBean?> = p1.getImInvitedList() as ApiResult<ApiAddFriendBean?>
    }

    /**
     * Result handler that ignores its input. It can be plugged into a result slot where no
     * reaction is wanted.
     */
    internal object ReqAddFriendListNoOp : (ApiResult<ApiAddFriendBean?>) -> Unit {
        override fun invoke(p1: ApiResult<ApiAddFriendBean?>) = Unit
    }

    /**
     * Keeps a reference to the view so it can call that view's private layout methods.
     */
    internal class ReqAddFriendListSuccess(private val view: SimpleRequestAddFriendView) : (ApiResult<ApiAddFriendBean?>) -> Unit {
        override fun invoke(result: ApiResult<ApiAddFriendBean?>) {
            // A null data or a null users list ends the handler after a toast, leaving visibility
            // untouched.
            result.data?.users ?: return ToastUtil.show(
                result.message ?: ResourceUtil.getString(R.string.network_error)
            )

            // Shown before the size check, so an empty list sends VISIBLE and then GONE through
            // visibleEvent in quick succession.
            view.setContainerVisible(View.VISIBLE)

            val users = result.data!!
            // Branches on list size: 0 hides the banner, 1 shows the single-request layout, and 2
            // or more show the grouped layout with users.count.
            when (users.users.size) {
                0 -> view.setContainerVisible(GONE)
                1 -> view.showOnlyOneRequestUI(users.users[0])
                else -> view.showMoreThanOneRequest(users.users, users.count)
            }
        }
    }

    /**
     * Only shows a toast. It leaves the banner's visibility unchanged and does not invoke
     * visibleEvent.
     */
    internal object ReqAddFriendListError : (ApiResult<ApiAddFriendBean?>) -> Unit {
        override fun invoke(result: ApiResult<ApiAddFriendBean?>) {
            ToastUtil.show(result.message ?: ResourceUtil.getString(R.string.network_error))
        }
    }

}
