/*
 * Shows a full-screen bottom sheet that lists report reasons fetched from ReportService and lets
 * the user toggle reason ids, then submits them with liveId and uid. The constructor sets the
 * layout and height, then initView wires the buttons and adapter and starts loading the reasons.
 * selectedTypes is the state shared between the adapter's toggle callback and the confirm handler.
 * Confirming with nothing selected closes the dialog without a request. A report closes the dialog
 * once its request completes, whether it succeeded or failed.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ReportService
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.adapter.ReportAdapter
import com.galleza.shayla.http.ApiReportParam
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog
import app.toast.ToastUtil
import lib.common.core.utils.ui.screen.ScreenUtils
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReportDialog(
    context: Context,
    private val confirmText: String = GlobalContext.getString(R.string.btn_confirm),
    private val cancelText: String = GlobalContext.getString(R.string.btn_cancel),
    val liveId: String = "",
    val uid: Int
) : IkBottomSheetMatchHeightDialog(context) {
    private var reportAdapter: ReportAdapter? = null
    /**
     * Holds the chosen type ids in tap order, each at most once because a second tap removes it.
     */
    private val selectedTypes = mutableListOf<Int>()

    init {
        setContentView(R.layout.dialog_live_report)
        // Runs after setContentView so contentView exists, and makes the sheet as tall as the
        // screen.
        contentView.layoutParams.height = ScreenUtils.getScreenHeight(context)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.btn_confirm).text = confirmText
        findViewById<TextView>(R.id.btn_cancel).text = cancelText
        val confirmButton = findViewById<TextView>(R.id.btn_confirm)
        ViewJobBinder.register(confirmButton)
        confirmButton.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // Runs on the main thread, so the selection read and dismiss happen on the UI thread.
            val job = GlobalScope.launch(Dispatchers.Main) {
                // An empty selection only dismisses; no request is sent.
                if (selectedTypes.size > 0) {
                    report(selectedTypes)
                } else dismiss()
            }
            // ties the click's coroutine to the view
            ViewJobBinder.bindJob(job, view)
        }
        val cancelButton = findViewById<TextView>(R.id.btn_cancel)
        ViewJobBinder.register(cancelButton)
        cancelButton.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) { dismiss() }
            ViewJobBinder.bindJob(job, view)
        }
        // toggles the selection of a report type
        reportAdapter = ReportAdapter(context) {
            // Tapping id 3 adds it and tapping it again removes it, so the list ends empty.
            if (selectedTypes.contains(it)) selectedTypes.remove(it)
            else selectedTypes.add(it)
        }
        findViewById<RecyclerView>(R.id.report_list).apply {
            adapter = reportAdapter
            layoutManager = SafeLinearLayoutManager(this@ReportDialog.context, (RecyclerView.VERTICAL), false)
        }
        // Runs after the adapter is attached, so the fetched reasons have an adapter to land in.
        loadReportList()
    }

    private fun report(type: MutableList<Int>) {
        // The dialog is dismissed in onComplete, which follows both the success and the error
        // callbacks.
        RetrofitManager.request(ReportService::class.java, call = { reportVideo(ApiReportParam(liveId, type, uid)) }, onSuccess = { result ->
            result.data?.let {
                // The success toast appears only when the response carries non-null data.
                ToastUtil.showToast(GlobalContext.getString(R.string.result_reported))
            }
        }, onError = { result ->
            ToastUtil.showToast("${result.message ?: GlobalContext.getString(R.string.error_undefined)}")
        }, onComplete = {
            dismiss()
        })
    }

    private fun loadReportList() {
        RetrofitManager.request(ReportService::class.java, call = { getReportReasons() }, onSuccess = { result ->
            result.data?.let {
                reportAdapter?.setReports(it)
            }
        }, onError = { result ->
            ToastUtil.showToast("${result.message ?: GlobalContext.getString(R.string.error_undefined)}")
        })
    }
}
