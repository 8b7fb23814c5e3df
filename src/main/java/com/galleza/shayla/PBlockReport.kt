/*
 * Builds the per-user action menu (share, report, block or unblock) and a bottom dialog for typing
 * a free-text report reason, all attached to the given activity. loadBlockStatus fills the shared
 * `blocked` flag, first from the view model's local check and then from the blacklist API.
 * showBlockMenu reads that flag to label its third item, and showBlockDialog reads it to choose
 * between blocking and unblocking, flipping it once the view model's LiveData emits. Sharing needs
 * setShareBean to have been called first, and report requests run through RetrofitManager on the
 * activity's lifecycleScope behind a loading dialog.
 */
package com.galleza.shayla

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.api.BlacklistApi
import app.api.ReportService
import com.galleza.shayla.util.onClick
import app.main.common.network.ResponseCallback
import app.viewmodel.ViewModelHelper
import app.toast.ToastUtil
import sdk.base.core.context.GlobalContext
import app.log.Logger
import app.share2.ShareUserData
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.http.ApiCommonReportParam
import com.galleza.shayla.http.ApiUserBlackStatParam
import com.galleza.shayla.http.BlackStat
import com.galleza.shayla.http.UserShareBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.view.BottomBaseDialog
import com.galleza.shayla.viewmodel.BlockUserViewModel
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.view.ShareUserDialog

/**
 * Every dialog built here uses `activity` as its context, and every LiveData observer and request
 * scope is tied to its lifecycle.
 */
class PBlockReport(private val userId: Int, private val activity: FragmentActivity) {

    private val resources = activity.resources
    private val viewModel: BlockUserViewModel = ViewModelHelper.of(GlobalContext.getApplication()).get(BlockUserViewModel::class.java)
    /**
     * Starts false until loadBlockStatus runs; it is also flipped by a confirmed block or unblock.
     */
    private var blocked: Boolean = false
    /**
     * Stays null until setShareBean is called, and shareUser refuses to share while it is null.
     */
    private var shareBean : UserShareBean? = null

    /**
     * The two branches differ only in message text, the view model call and the value written to
     * `blocked`, so a block is always offered as the opposite of the current flag.
     */
    private fun showBlockDialog(userId: Int) {
        when {
            !blocked -> {
                val builder = IkAlertDialog.Builder(activity)
                builder.setTitle(resources.getString(R.string.report_user_title))
                builder.setMessage(resources.getString(R.string.block_user_tips))
                builder.setNegativeButton(resources.getString(R.string.cancel), null)
                builder.setPositiveButton("确认") { dialog, _ ->
                    val ikLoadingDialog = IkLoadingDialog.Builder(activity).show()
                    // The flag and the loading dialog change only when the LiveData emits a
                    // non-null value; a null emission leaves both as they were.
                    viewModel.blockUser(userId).observe(activity, Observer {
                        if (it != null) {
                            blocked = true
                            ikLoadingDialog.dismiss()
                        }
                    })
                    // The confirmation closes at once while the request carries on behind the
                    // loading dialog.
                    dialog.dismiss()
                }
                builder.show()
            }
            else -> {
                val builder = IkAlertDialog.Builder(activity)
                builder.setTitle(resources.getString(R.string.report_user_title))
                builder.setMessage(resources.getString(R.string.cancel_the_blacklist))
                builder.setNegativeButton(resources.getString(R.string.cancel), null)
                builder.setPositiveButton("确认") { dialog, _ ->
                    val ikLoadingDialog = IkLoadingDialog.Builder(activity).show()
                    viewModel.delBlockUser(userId).observe(activity, Observer {
                        if (it != null) {
                            blocked = false
                            ikLoadingDialog.dismiss()
                        }
                    })
                    dialog.dismiss()
                }
                builder.show()
            }
        }
    }

    /**
     * The local value is set synchronously so the menu has a label before the network answers; the
     * server result then overwrites it.
     */
    fun loadBlockStatus() {
        blocked = ViewModelHelper.of(GlobalContext.getApplication()).get(BlockUserViewModel::class.java).isBlock(userId)
        RetrofitManager.request(
            BlacklistApi::class.java,
            {
                getBlackStat(ApiUserBlackStatParam(listOf(userId)))
            },
            {
                // Only the first user in the response counts; an empty or missing list makes
                // getOrNull(0) null, the comparison false, and `blocked` false.
                blocked = it.data?.user?.getOrNull(0)?.stat == BlackStat.BLACKLIST.value
            },
            {
                // On failure the flag keeps the locally read value and the error is only logged.
                Logger.d(logMessage("拉黑状态获取失败"))
            },
                    scope = activity.lifecycleScope
        )
    }

    /**
     * Items come from the report string array in order. Picking the last item opens the free-text
     * dialog, and any other item sends its own text as the reason. With four entries, index 3
     * opens ReportUserReasonDialog and index 1 submits the text of entry 1.
     */
    private fun reportUser(userId: Int) {
        val color = resources.getColor(R.color.text_main_85)
        val reportMenuCommand = mutableListOf<IkBottomSheetDialog.MenuItem>().apply {
            resources.getStringArray(R.array.report).forEach { command ->
                add(IkBottomSheetDialog.MenuItem(command, color))
            }
        }
        val builder = IkBottomSheetDialog.MenuBuilder(activity)
        builder.setMenuItems(reportMenuCommand) { dialog, which ->
            if (which == reportMenuCommand.size - 1) {
                dialog.dismiss()
                ReportUserReasonDialog(activity, userId).show()
            } else {
                val ikLoadingDialog = IkLoadingDialog.Builder(activity).show()
                RetrofitManager.request(
                    ReportService::class.java,
                    call = { reportCommon(ApiCommonReportParam(userId, reportMenuCommand[which].text)) },
                    onSuccess = { ToastUtil.show(resources.getString(R.string.report_has_submit)) },
                    onError = {
                        if (it.code == 100102) {
                            // Only this error code shows the server's own message; every other
                            // error shows the generic submit-failed text.
                            ToastUtil.show(it.message)
                        } else {
                            ToastUtil.show(resources.getString(R.string.report_submit_error))
                        }
                    },
                    onComplete = ResponseCallback {
                        // The loading dialog is closed in onComplete rather than in onSuccess or
                        // onError.
                        ikLoadingDialog.dismiss()
                    },
                    scope = activity.lifecycleScope
                )
                // The menu is dismissed right away, so the toast from the request appears after
                // the sheet has gone.
                dialog.dismiss()
            }
        }
        builder.setCancelButton(resources.getString(R.string.cancel), color, null)
        builder.build().show()
    }

    fun setShareBean(bean: UserShareBean) { this.shareBean = bean }


    /**
     * Uses the cached user model for `id`. `{nick}` in the title becomes the user's nick and
     * `{uid}` in the URL becomes the id, so a URL ending in `u={uid}` with id 42 becomes `u=42`. A
     * missing share bean or missing user only shows a toast.
     */
    private fun shareUser(id:Int) {
        val sb = shareBean
        if (sb != null) {
            UserModelRepositoryGlue.getUserModel(id).user?.also {
                val shareData = ShareUserData(
                    title = sb.title.replace("{nick}",it.nick),
                    content = sb.content,
                    icon = it.portrait,
                    url = sb.url.replace("{uid}",id.toString()),
                    uid = id
                )
                ShareUserDialog(activity,shareData).show()
            }?:run {
                ToastUtil.show("没有请求到用户数据")
            }
        } else ToastUtil.show("没有请求到分享数据")
    }

    /**
     * The label of the third item is computed when the menu is built, so it shows the server state
     * only if loadBlockStatus has finished by then.
     */
    fun showBlockMenu() {
        val color = resources.getColor(R.color.text_main_85)
        val menuCommandList = arrayListOf(
            IkBottomSheetDialog.MenuItem(resources.getString(R.string.report_user_title_share), color),
            IkBottomSheetDialog.MenuItem(resources.getString(R.string.report_user_title_report), color),
            IkBottomSheetDialog.MenuItem(resources.getString(if(blocked) R.string.blocked_user_title_black else R.string.blocked_user_title_not_black), color)
        )
        val builder = IkBottomSheetDialog.MenuBuilder(activity)
        builder.setMenuItems(menuCommandList) { dialog, which ->
            when(which){
                0 ->{
                    shareUser(userId)
                }
                1->{
                    reportUser(userId)
                }
                2->{
                    showBlockDialog(userId)
                }
            }
            // Runs after each branch has shown its own dialog, so only this menu closes.
            dialog.dismiss()
        }
        builder.setCancelButton(resources.getString(R.string.cancel), color, null)
        builder.build().show()
    }
    /**
     * 举报理由弹框
     */
    class ReportUserReasonDialog(activity: FragmentActivity, val userId: Int) :
        BottomBaseDialog(activity) {

        /**
         * The dialog plays no show or hide animation, ignores outside clicks, asks for a
         * full-screen status bar and leaves the window as it is.
         */
        override fun getGravity(): Int {
            return 1
        }

        override fun createHideAnimation(): Animation {
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }

        override fun createShowAnimation(): Animation {
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }

        override fun isOutsideClickEnabled(): Boolean {
            return false
        }

        override fun isFullScreenStatusBar(): Boolean = true

        override fun configureWindow(dialog: Dialog) { }

        override fun buildContentLayout(parent: FrameLayout) {

            // The layout is inflated straight into `parent`, so every later lookup searches
            // `parent`.
            View.inflate(parent.context, R.layout.dialog_report_reason, parent)
            // This is the reason input; its watcher keeps the confirm button and the length
            // counter in step with the text.
            val reportContentCounter = parent.findViewById<EditText>(R.id.etReportReason)
            reportContentCounter.addTextChangedListener(ReasonLengthWatcher(parent))

            val btnCancel = parent.findViewById<TextView>(R.id.btnCancel)
            btnCancel.onClick { dismissAllowingStateLoss() }

            val btnConfirm = parent.findViewById<TextView>(R.id.btnConfirm)
            btnConfirm.onClick {
                val loading = IkLoadingDialog.Builder(requireActivity()).show()
                // The reason is read from the EditText inside `call`, so the text sent is whatever
                // is typed when the request runs.
                RetrofitManager.request(
                    ReportService::class.java,
                    call = {
                        val reportContent = parent.findViewById<EditText>(R.id.etReportReason).text.toString() //举报理由
                        reportCommon(ApiCommonReportParam(userId, reportContent))
                    },
                    onSuccess = { ToastUtil.show(resources.getString(R.string.report_has_submit)) },
                    onError = {
                        if (it.code == 100102) {
                            ToastUtil.show(it.message)
                        } else {
                            ToastUtil.show(resources.getString(R.string.report_submit_error))
                        }
                    },
                    onComplete = ResponseCallback {
                        // On completion both the loading dialog and this dialog close;
                        // dismissAllowingStateLoss lets the dismissal go through even after the
                        // activity has saved its state.
                        loading.dismiss()
                        dismissAllowingStateLoss()
                    },
                    scope = requireActivity().lifecycleScope
                )
            }
        }

        /**
         * Keeps the reason between 5 and 100 characters: confirm stays disabled below 5, and text
         * longer than 100 is cut back to 100.
         */
        private class ReasonLengthWatcher (private val layout: FrameLayout): TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable changes nothing, so the button and the counter keep their last
                // state.
                s?: return
                if (s.length < 5) {
                    //小于5字符按钮失效
                    layout.findViewById<TextView>(R.id.btnConfirm).isEnabled = false
                } else{
                    layout.findViewById<TextView>(R.id.btnConfirm).isEnabled = true
                }
                if (s.length > 100) {
                    // The listener is removed before the delete, because the delete would
                    // otherwise call afterTextChanged again from inside itself; it is added back
                    // once the text is trimmed.
                    layout.findViewById<EditText>(R.id.etReportReason).removeTextChangedListener(this)
                    s.delete(100, s.length)
                    layout.findViewById<EditText>(R.id.etReportReason).addTextChangedListener(this)
                }
                // After trimming, `s.length` is 100, so pasting 120 characters shows "100/100",
                // while 37 characters shows "37/100".
                layout.findViewById<TextView>(R.id.reasonContentLength).text = "${
                    if (s.length > 100) "100/100" else "${s.length}/100"
                }"
            }
        }
    }
}
