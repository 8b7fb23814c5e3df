/*
 * Holds the shared shell of a bottom-sheet dialog: once the parent frame is ready, it inflates a
 * common layout, makes three of its views dismiss the dialog on click, and passes the content
 * frame to subclasses. The three lateinit views exist only after onParentReady runs, so
 * useCancelView must come after it. Subclasses fill in their content in onContentReady, which runs
 * last.
 */
package com.galleza.shayla.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import app.media.bindJob
import app.media.prepare as trackView

import app.base.android.ui.click.guard.isFastClick

import com.galleza.shayla.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BottomSheetDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

    lateinit var actionLayout: ViewGroup

    lateinit var contentContainer: FrameLayout

    lateinit var cancelView: TextView

    @JvmField
    var viewCache: HashMap<Any, Any>? = null

    /**
     * Throws if it is called before onParentReady has assigned cancelView.
     */
    fun useCancelView(block: TextView.() -> Unit) {
        cancelView.block()
    }

    override fun onParentReady(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_bottom_sheet, parent)

        // Each click dismisses the dialog on the main thread; the job is bound to the clicked view.
        actionLayout = parent.findViewById(R.id.action_item_layout)
        actionLayout.trackView()
        actionLayout.setOnClickListener {
            // Taps that the guard reports as too fast are ignored before any job is launched.
            if (it.isFastClick()) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.bindJob(it)
        }

        contentContainer = parent.findViewById(R.id.action_item_container)
        contentContainer.trackView()
        contentContainer.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.bindJob(it)
        }

        cancelView = parent.findViewById(R.id.action_item_cancel)
        cancelView.trackView()
        cancelView.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.bindJob(it)
        }

        // Runs after all three views are bound, so subclasses can use them here.
        onContentReady(contentContainer)
    }

    abstract fun onContentReady(content: FrameLayout)

    override fun clearCachedViews() {
        // Does nothing while viewCache is still null.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
