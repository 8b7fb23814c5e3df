/*
 * Lists report reasons, each with a title, content text and a select button. setReports replaces
 * the whole list and redraws it. Tapping a button passes that reason's reasonType to clickListener
 * and then flips the button's selected state on the main thread. The selection is held only in the
 * view, not in the data.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.android.ui.click.guard.ClickGuard
import app.feed.adapter.StickerItemHolder
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.http.ApiReportBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReportAdapter(private var context: Context, var clickListener: (reason: Int) -> Unit) :
    RecyclerView.Adapter<StickerItemHolder>() {
    private var reports = mutableListOf<ApiReportBean>()

    fun setReports(reportions: List<ApiReportBean>) {
        this.reports.run {
            clear()
            addAll(reportions)
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StickerItemHolder, position: Int) {
        val itemView = holder.itemView
        val report = reports[position]
        report?.let {
            itemView.findViewById<TextView>(R.id.report_title).text = report.reasonTitle
            itemView.findViewById<TextView>(R.id.report_content).text = report.reasonContent
        }

        // The listener is bound again on each bind, so it captures the report at this position.
        val itemBtn = itemView.findViewById<ImageView>(R.id.btn_select)
        ViewJobBinder.prepare(itemBtn)
        itemBtn.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            // Fast repeat taps are dropped, and the job is bound to the button through
            // ViewJobBinder.
            val job = GlobalScope.launch(Dispatchers.Main) {
                clickListener.invoke(report.reasonType)
                // The toggle runs after the callback on every tap. A first tap selects the button
                // and a second tap deselects it, yet both taps report the same reasonType.
                itemBtn.isSelected = !itemBtn.isSelected
            }
            ViewJobBinder.bindJob(job, v)
        }
    }

    override fun getItemCount() = reports.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerItemHolder {
        // The view is inflated without attaching it to the parent, because RecyclerView adds it.
        val itemView = LayoutInflater.from(context)
            .inflate(2131493243, parent, false)
        return StickerItemHolder(itemView)
    }


}
