/*
 * Bottom dialog that lets the user pick recipients from a server-supplied user list and record a
 * voice clip that is sent to each picked user. tryToShow fetches the list first and builds the
 * dialog only when the list is non-empty. initView then preselects every listed user, fills a
 * five-column grid and wires up the recorder. The grid holders and toggleUser share the
 * selectedUsers list, and toggleUser tells the recorder whether recording is allowed. A finished
 * recording flows through VoiceRecordListener into sendLuckyBallVoiceToUsers, which sends the clip
 * per user and then runs an upload request whose success hides the entrance view and closes the
 * dialog.
 */
package com.galleza.shayla

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.UserListService
import app.media.ImageFileChecker
import app.media.ViewJobBinder
import app.widget.SpaceItemDecoration
import app.base.core.log.AppLogger
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.login.UserManager
import base.lib.core.util.dialog.DialogUtils
import base.screen.ScreenUtil
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.recordvoice.PLuckyBallVoiceRecord
import com.galleza.shayla.track.BaseLuckDialogBean
import com.galleza.shayla.track.LuckyBallClick
import com.galleza.shayla.track.LuckyBallVoiceSend
import com.galleza.shayla.user.verify.UserVerifyActivity
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.dpToPxFloat
import com.galleza.shayla.util.reqWithScope
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.network.Network
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LuckyBallDialog(
    fragmentActivity: FragmentActivity,
    private val userList: List<UserModel>,
    private val entranceView: View
) : BottomBaseDialog(fragmentActivity) {

    /**
     * Users currently picked. initView fills it with the whole userList, so every user starts out
     * selected; the send step, the tracking and each holder's selector icon all read it.
     */
    private val selectedUsers = arrayListOf<UserModel>()
    /**
     * Assigned in initVoiceRecord, which runs from onParentReady; toggleUser uses it, so a toggle
     * before the view is built would throw UninitializedPropertyAccessException.
     */
    private lateinit var pVoiceRecord: PLuckyBallVoiceRecord

    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(hostActivity, 2130772032)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(hostActivity, 2130772031)
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun isFullScreenStatusBar(): Boolean {
        return true
    }

    /**
     * Outside taps do not close the dialog and it is not cancelable. Within this class it closes
     * through the close button, a cancelled recording while LinkAlertManager is not idle, or a
     * successful upload.
     */
    override fun isOutsideClickEnabled(): Boolean {
        return false
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 2131886329)
    }

    override fun onParentReady(parent: FrameLayout) {
        // Inflates the layout into the parent given by the base class before initView, which looks
        // up its views on parentLayout.
        View.inflate(context, 2131493053, parent)
        initView()
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    /**
     * Returns whether RECORD_AUDIO is granted. When it is not and request is true, it also asks
     * the system for it with request code 1, but it still returns false for this call, so a grant
     * is seen only on a later check.
     */
    private fun hasRecordPermission(request: Boolean): Boolean {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (request) {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.RECORD_AUDIO), 1)
            }
            return false
        }
        return true
    }

    private fun initView() {
        // Adding the whole list means the dialog opens with all users selected and every selector
        // icon visible.
        selectedUsers.addAll(userList)
        val closeView = parentLayout.findViewById<TextView>(R.id.luckyBallClose)
        ViewJobBinder.attach(closeView)
        // Fast repeated clicks are ignored; the work runs on the main dispatcher and is tied to the view
        closeView.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            ViewJobBinder.bindJob(job, view)
        }
        parentLayout.findViewById<RecyclerView>(R.id.luckyBallUserGroup).apply {
            // The five columns match the cell width that LuckyUserItem computes in its init block.
            layoutManager = GridLayoutManager(this@LuckyBallDialog.context, 5, RecyclerView.VERTICAL, false)
            addItemDecoration(SpaceItemDecoration(1, 8, 0))
            adapter = UserListAdapter(userList)
        }
        initVoiceRecord()
    }

    private fun initVoiceRecord() {
        val layer = parentLayout.findViewById<RelativeLayout>(R.id.luckyBallRecordArea)
        val btn = parentLayout.findViewById<ImageView>(R.id.luckyBallRecordBtn)
        // The trailing lambda lets the recorder check, and optionally request, microphone
        // permission through hasRecordPermission.
        pVoiceRecord = PLuckyBallVoiceRecord(
            UserManager.ins().uid,
            VoiceRecordListener(), layer,
            btn
        ) {
            hasRecordPermission(it)
        }
    }

    /**
     * Adding a user always re-enables recording, while removing one disables it only once the
     * selection is empty. For example, with two users selected, deselecting one keeps recording on
     * and deselecting the second turns it off.
     */
    private fun toggleUser(user: UserModel) {
        if (selectedUsers.contains(user)) {
            selectedUsers.remove(user)
            if (selectedUsers.isEmpty()) {
                pVoiceRecord.onPermissionChanged(false)
            }
        } else {
            selectedUsers.add(user)
            pVoiceRecord.onPermissionChanged(true)
        }
    }

    /**
     * Returns silently when the path is blank or fails the file check. With no network it shows a
     * toast and returns before anything is sent.
     */
    fun sendLuckyBallVoiceToUsers(voice: String, duration: Float) {
        AppLogger.d(formatLog("duration: $duration, voice: $voice"))
        if (voice.isBlank() || !ImageFileChecker.isValidFile(voice)) {
            return
        }
        if (!Network.isNetworkAvailable(hostActivity)) {
            ToastUtil.show("当前网络不可用，请检查网络设置")
            return
        }
        // Built here and dismissed only in the success callback of the upload request.
        val loading = IkLoadingDialog.Builder(hostActivity).build()
        // Each selected user gets the clip through its message strategy, and a null strategy skips
        // that user. The duration is truncated to whole units, so 3.9 becomes 3.
        selectedUsers.forEach {
            ImCenter.openMessageStrategy(it.id)?.sendVoice(voice, duration.toInt())
        }
        // The upload request runs after the per-user sends. Only its success hides the entrance
        // view, closes the dialog and reports the selected ids.
        reqWithScope(UserListService::class.java, { uploadHydrangea() }, success = {
            entranceView.visibility = View.GONE
            loading.dismiss()
            dismiss()
            ToastUtil.show("已成功抛出缘分绣球")
            // 统计业务
            val track: BaseLuckDialogBean = LuckyBallVoiceSend()
            track.bind(selectedUsers.map { it.id })
            track.send()
        })
    }

    private inner class UserListAdapter(
        private val users: List<UserModel>
    ) : RecyclerView.Adapter<LuckyUserItem>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LuckyUserItem {
            val view = LayoutInflater.from(parent.context).inflate(2131493228, parent, false)
            return LuckyUserItem(view)
        }

        override fun onBindViewHolder(holder: LuckyUserItem, position: Int) {
            if (position < users.size) {
                holder.bindData(users[position])
            }
        }

        override fun getItemCount(): Int {
            return users.size
        }
    }
    
    /**
     * An inner class, so it can read the dialog's context and selectedUsers and call toggleUser.
     */
    private inner class LuckyUserItem(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private val avatar = itemView.findViewById<SafetySimpleDraweeView>(R.id.luckAvatar)
        private val selector = itemView.findViewById<ImageView>(R.id.luckSelector)

        /**
         * Each cell is the screen width minus 50dp, split five ways. For example, a 1080px screen
         * at 3x density gives (1080 - 150) / 5 = 186px per side.
         */
        init {
            // Square cells, five per row
            val width = (ScreenUtil.getScreenWidth(context) - dpToPx(50)) / 5
            itemView.apply {
                layoutParams.width = width
                layoutParams.height = width
                requestLayout()
            }
        }

        fun bindData(user: UserModel) {
            avatar.setAvatar(user.portrait, 1, radius = dpToPxFloat(5f))
            // The icon is set from membership in selectedUsers, so a recycled holder shows the
            // current state rather than a stale one.
            selector.visibility = if (selectedUsers.contains(user)) View.VISIBLE else View.INVISIBLE
            ViewJobBinder.attach(itemView)
            itemView.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // The icon is flipped from the state before toggleUser runs, which keeps the
                    // icon and the list in step.
                    if (selectedUsers.contains(user)) {
                        selector.visibility = View.INVISIBLE
                    } else {
                        selector.visibility = View.VISIBLE
                    }
                    toggleUser(user)
                }
                ViewJobBinder.bindJob(job, view)
            }
        }
    }

    private inner class VoiceRecordListener : PLuckyBallVoiceRecord.RecordStateListener {
        /**
         * A completed recording goes straight to the send path with the recorder's file path and
         * duration.
         */
        override fun onRecordCompleted(path: String, duration: Float) {
            AppLogger.d(formatLog("onFinishRecord(): $duration, $path"))
            sendLuckyBallVoiceToUsers(path, duration)
        }

        override fun onRecordCancelled() {
            AppLogger.d(formatLog("onCancelRecord()"))
            // Cancelling closes the dialog only when LinkAlertManager is not idle; otherwise the
            // dialog stays open for another try.
            if (!LinkAlertManager.isIdle) {
                dismiss()
            }
        }
    }

    companion object {
        fun tryToShow(activity: FragmentActivity, entranceView: View) {
            // Fetches the candidate list, and null data, a null list or an empty list shows
            // nothing. On success the dialog is shown and a click event carrying every fetched id
            // is sent.
            activity.reqWithScope(UserListService::class.java, { getHydrangeaList() }, success = { result ->
                result.data?.let { list ->
                    list.userList?.let { users ->
                        if (users.isNotEmpty()) {
                            LuckyBallDialog(activity, users, entranceView).show()
                            val track: BaseLuckDialogBean = LuckyBallClick()
                            track.bind(users.map { it.id })
                            track.send()
                        }
                    }
                }
            }, fail = {
                val code = it.code
                if (code == 5003) {
                    // Error code 5003 opens an alert whose positive button starts
                    // UserVerifyActivity. Any other failure shows the server's message as a toast,
                    // or a fixed fallback text when that message is null or blank.
                    val dialog = IkAlertDialog.Builder(activity, 2131886328).apply {
                        setCancelable(true)
                        setMessage(activity.getString(2131821286), Gravity.CENTER)
                        setNegativeButton(activity.getString(2131820692), true, null)
                        setPositiveButton(activity.getString(2131821662), true) { _, _ ->
                            // 去认证界面
                            UserVerifyActivity.Builder(activity).build()
                        }
                    }.create()
                    DialogUtils.show(dialog)
                } else {
                    val msg = it.message
                    ToastUtil.show(if (msg.isNullOrBlank()) "网络异常，请稍后再试" else msg)
                }
            })
        }
    }
}
