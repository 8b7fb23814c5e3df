/*
 * Shows a list of strings as bottom-sheet rows, one row per title, and reports taps through an
 * optional callback. Callers replace the whole list through setItems, which copies it and redraws
 * every row.
 */
package com.quavatro.ingkee.common.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavatro.ingkee.common.R

import app.holder.ItemViewHolder
import kotlinx.android.synthetic.main.layout_ikbottom_item_sheet.view.*

class BottomSheetItemAdapter(private val context: Context) : RecyclerView.Adapter<ItemViewHolder>() {
    // This is a private copy, so later edits to a caller's list never reach the rows until
    // setItems runs again.
    private val titles = mutableListOf<String>()
    var itemClickListener: ((position: Int, itemView: View, itemValue: String) -> Unit)? = null

    override fun getItemCount(): Int {
        return titles.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_ikbottom_item_sheet, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val title = titles[position]
        holder.itemView.txt_title.text = title
        // Only row 0 gets the top selector, so the first row can be styled apart from the rows
        // below it.
        holder.itemView.setBackgroundResource(
            if (position == 0) R.drawable.bottom_sheet_item_bg_top_selector
            else R.drawable.bottom_sheet_item_bg_selector
        )

        // Position and title are captured when the row is bound. The listener is read at tap time,
        // so it can be set after binding, and a null listener makes taps do nothing.
        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(position, it, title)
        }
    }

    fun setItems(list: List<String>) {
        titles.clear()
        titles.addAll(list)
        // There is no per-item diff, so every visible row is rebound.
        notifyDataSetChanged()
    }
}
