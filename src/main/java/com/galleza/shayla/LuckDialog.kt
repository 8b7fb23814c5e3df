/*
 * A bottom dialog shows a group of users, all selected at the start, and lets the viewer deselect
 * some before sending one batch message to the rest. The companion's check lambda fetches the fate
 * list and produces a dialog only when the server flags it to pop. onParentReady inflates the
 * layout, sends a LuckDialogPresent event with every user id, and sizes the content by user count.
 * It also routes the group view's taps to onUserSelect, which keeps selectedUsers and the submit
 * button's enabled state in step. Submitting posts the selected ids and, on success, sends a tease
 * event, may queue a gift animation, and dismisses.
 */
package com.galleza.shayla

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.crash.ShowableDialog
import app.api.MessageBatchSend
import app.api.MessageBatchSendParam
import app.api.UserFateList
import app.api.UserListService
import app.media.bindView
import app.media.prepareClick
import com.galleza.shayla.track.LuckDialogPresent
import com.galleza.shayla.track.LuckDialogTease
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.reqWithScope
import com.galleza.shayla.view.BottomBaseDialog
import com.galleza.shayla.view.GiftAnimDialog
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import app.toast.ToastUtil
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.net.result.ApiResult
import app.net.result.RequestFailure

class LuckDialog(fragmentActivity: FragmentActivity, val users: List<UserModel>) :
    BottomBaseDialog(fragmentActivity) {

    /**
     * The Deferred also resolves to null when the request throws, because onError discards the
     * exception.
     */
    companion object {
        // Loads the fate list and builds the dialog only when the server asks for it to pop up.
        val check: (FragmentActivity, CoroutineScope) -> Deferred<ShowableDialog?> = { topActivity, scope ->
            RetrofitManager.request(
                UserListService::class.java,
                { getFateList() },
                { result: ApiResult<UserFateList> ->
                    result.data?.users?.let { users ->
                        if (result.data?.isNeedPop == true) LuckDialog(topActivity, users) else null
                    }
                },
                onError = { _: Exception -> null },
                failureClass = RequestFailure::class.java,
                scope = scope
            )
        }
    }

    override fun createShowAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun createHideAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun getGravity() = 1

    /**
     * With outside taps and back both refused, the only dismiss calls in this code are the close
     * icon and a successful submit.
     */
    override fun isOutsideClickEnabled() = false

    override fun isFullScreenStatusBar() = true

    override fun isBackCancelable() = false

    /**
     * Filled with every user in onParentReady, so the default is all selected, and mutated only on
     * the main thread through onUserSelect.
     */
    private val selectedUsers = arrayListOf<UserModel>()

    private fun onUserSelect(user: UserModel) {
        // Tapping a selected user removes it. Submit is disabled only when the last one goes, so
        // with two selected, tapping both disables it and tapping either again re-enables it.
        if (selectedUsers.contains(user)) {
            selectedUsers.remove(user)
            if (selectedUsers.isEmpty()) {
                parent.findViewById<TextView>(R.id.luckSubmit).isEnabled = false
            }
        } else {
            selectedUsers.add(user)
            parent.findViewById<TextView>(R.id.luckSubmit).isEnabled = true
        }
    }

    override fun onParentReady(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_luck, parent)
        LuckDialogPresent().also {
            it.bind(users.map { u -> u.id })
        }.send()
        // With four users the content is 365 dp tall; with three or fewer it is 260 dp.
        parent.findViewById<ConstraintLayout>(R.id.luckContent).layoutParams?.height =
            (if (users.size > 3) 365.dpToPx() else 260.dpToPx())
        parent.findViewById<LuckUserGroupView>(R.id.luckGroupView).onUserSelect = ::onUserSelect
        // The callback and the all-selected list are set up before the group view receives its
        // users.
        selectedUsers.addAll(users)
        parent.findViewById<LuckUserGroupView>(R.id.luckGroupView).setUserGroup(users)

        parent.findViewById<ImageView>(R.id.luckClose).also {
            it.prepareClick()
            it.setOnClickListener { v ->
                if (ClickGuard.isRapidClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }.bindView(v)
            }
        }
        parent.findViewById<TextView>(R.id.luckSubmit).also {
            it.prepareClick()
            it.setOnClickListener { v ->
                if (ClickGuard.isRapidClick(v)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // The button is disabled when nothing is selected; this check is a second
                    // guard against an empty request.
                    if (selectedUsers.isNotEmpty()) {
                        this@LuckDialog.reqWithScope(
                            UserListService::class.java,
                            {
                                batchSendMessage(MessageBatchSendParam(selectedUsers.map { it.id }))
                            },
                            { result: ApiResult<MessageBatchSend> ->
                                result.data?.peerIds?.also { ids ->
                                    result.data?.sendGiftAnimate?.also { avatar ->
                                        LuckDialogTease().also {
                                            it.bind(ids)
                                        }.send()
                                        // A blank animation value still dismisses the dialog but
                                        // queues no animation.
                                        if (avatar.isNotBlank()) {
                                            GiftAnimDialog.push2DialogQueue(avatar, 2)
                                        }
                                        dismiss()
                                    }
                                }

                            },
                            { result: ApiResult<MessageBatchSend> ->
                                ToastUtil.show(
                                    result.message?.takeIf {
                                        // On failure the dialog stays open so the user can retry,
                                        // and a blank server message falls back to the fixed text.
                                        it.isNotBlank()
                                    } ?: "一键搭讪失败"
                                )
                            }
                        )
                    }
                }.bindView(v)
            }
        }

    }
}
