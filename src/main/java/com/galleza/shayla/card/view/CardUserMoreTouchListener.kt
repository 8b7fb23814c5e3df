/*
 * Dims a view while it is pressed and, on release, opens a drop-down menu of actions on the user
 * shown by cardDetailView. A touch down dims targetView to half alpha unless ClickGuard reports a
 * fast click. A release restores full alpha and opens UserMorePopup, whose choice shows a report
 * dialog, sends a blacklist request or sends a friend delete request. The pressLeft flag is reset
 * on down and set when a move leaves the view, and it stops the popup on release.
 */
package com.galleza.shayla.card.view

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.galleza.shayla.R
import com.galleza.shayla.dialog.ReportDialog
import com.galleza.shayla.http.ApiUserBlackParam
import com.galleza.shayla.http.ApiUserDeleteParam
import com.galleza.shayla.track.UserProfileReportClick
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.view.UserMorePopup
import com.cynorex.network.RetrofitManager
import app.api.BlacklistApi
import app.api.FriendService
import app.media.ViewJobBinder
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.device.isRtl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * targetView only shows the pressed alpha; cardDetailView supplies the user id, the context and
 * the popup anchor.
 */
class CardUserMoreTouchListener(private val targetView: View, private val cardDetailView: CardDetailView) :View.OnTouchListener{
    /**
     * Holds for the current gesture only, because each accepted down resets it.
     */
    private var pressLeft = false
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val clickable = !ClickGuard.isFastClick(view)
                // On a fast repeat the down is declined without dimming, and returning false lets
                // the view's own touch handling take the event.
                if (!clickable) return false
                pressLeft = false
                // The alpha change runs as a main-dispatcher coroutine, and the job is handed to
                // ViewJobBinder together with the touched view.
                var job = GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }
                ViewJobBinder.bind(job,view)

                return true
            }
            MotionEvent.ACTION_UP-> {
                // A finger that left the bounds gets no popup, since the move branch already
                // restored the alpha.
                if (pressLeft) return false
                // The menu for cardUserId drops below iv_warn, shifted 110 dp to the left unless
                // the layout is right-to-left.
                var job = GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1f
                    val context = cardDetailView.getContext()
                    // 0: report, 1: add to blacklist, 2: delete friend
                    UserMorePopup(context, { specialType ->
                        when(specialType){
                            0 ->{
                                UserProfileReportClick("user_page").send()
                                ReportDialog(cardDetailView.getContext(), uid = cardDetailView.cardUserId).show()
                            }

                            1 -> {
                                // The second callback shows a fixed string. The third, given a
                                // result, shows result.message only when its code is 100101 and
                                // another fixed string otherwise.
                                cardDetailView.reqWithScopeDefaults(BlacklistApi::class.java,{
                                    addBlack(ApiUserBlackParam(listOf(cardDetailView.cardUserId)))
                                },{
                                    ToastUtil.show(
                                        ResourceUtil.getString(
                                            2131820649
                                        )
                                    )
                                },{ result ->
                                    if (result.code == 100101) {
                                        ToastUtil.show(
                                            result.message
                                        )
                                    } else {
                                        ToastUtil.show(
                                            ResourceUtil.getString(
                                                2131820647
                                            )
                                        )
                                    }
                                })

                            }

                            2 ->{
                                // Friend deletion goes straight through RetrofitManager. On error
                                // it shows the server message if it is non-null, else a fixed
                                // string.
                                RetrofitManager.request(FriendService::class.java, call = {
                                    deleteFriend(ApiUserDeleteParam((cardDetailView.cardUserId)))
                                },onSuccess = {
                                    ToastUtil.show(
                                        ResourceUtil.getString(
                                            2131820782
                                        )
                                    )
                                },onError = { result ->
                                    ToastUtil.show(
                                        result.message ?: ResourceUtil.getString(
                                            2131821390
                                        )
                                    )
                                }
                                )
                            }

                        }
                    }, cardDetailView.cardUserId).showAsDropDown(
                        cardDetailView.findViewById<ImageView>(R.id.iv_warn),
                        if (isRtl()) 0 else dpToPx(-110),
                        0,
                        Gravity.BOTTOM
                    )
                }
                ViewJobBinder.bind(job, view)

                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Coordinates are relative to the view, so x = -3 or y above the view's height
                // both count as outside.
                val left = event.x < 0
                val right = event.x > view.width

                //出了这个边界 不影响子视图
                val outView = left || right || event.y <0|| event.y >view.height
                // Once outside, every later move also returns false, and pressLeft stays set until
                // the next accepted down.
                if (outView) {
                    pressLeft = true
                    targetView.alpha = 1f
                    return false
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {

                // A cancelled gesture restores the alpha and never opens the popup.
                targetView.alpha = 1f
                return false
            }
            else -> {
                // Other actions, such as extra pointers going down, are consumed with no effect.
                return true
            }
        }
    }
}
