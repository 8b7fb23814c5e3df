/*
 * Lists filter presets in a RecyclerView, and each row shows its own name and preview image from
 * the bean. A frame is visible only on the selected position. Every bind installs a new
 * FilterClickListener that holds the item, the adapter and the position. On a click it moves the
 * adapter's selectedIndex, redraws the old and new rows, and passes the new index with the item's
 * bundleName to onSelect.
 */
package app.beauty.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.link.bean.BeautyFilterBean

class BeautyFilterAdapter(
    private val context: Context,
    private val items: List<BeautyFilterBean>,
    var selectedIndex: Int,
    val onSelect: (Int, String) -> Unit
) : RecyclerView.Adapter<BeautyFilterAdapter.FilterViewHolder>() {

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // item layout resource id
        val view = LayoutInflater.from(context).inflate(2131493312, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val itemView = holder.itemView
        val item = items[position]

        itemView.findViewById<TextView>(R.id.filter_name).text = item.name
        itemView.findViewById<ImageView>(R.id.filter_design_sketch).setImageResource(item.imageRes)

        val selectedFrame = itemView.findViewById<ImageView>(R.id.filter_selected_frame)
        // INVISIBLE rather than GONE keeps the frame's space in the layout, so the row's size does
        // not change when the selection moves.
        selectedFrame.visibility = if (selectedIndex == position) View.VISIBLE else View.INVISIBLE

        itemView.setOnClickListener(FilterClickListener(item, this, position))
    }

    /**
     * Sets the selection without calling onSelect and rebinds every row.
     */
    fun updateSelected(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }


    class FilterClickListener(
        private val item: BeautyFilterBean,
        private val adapter: BeautyFilterAdapter,
        private val position: Int
    ) :
        View.OnClickListener {
        /**
         * The adapter's index is updated and both rows are notified before onSelect runs, so the
         * callback reads the new selection. For example, moving from 1 to 4 redraws rows 1 and 4.
         */
        override fun onClick(v: View?) {
            val oldIndex = adapter.selectedIndex
            adapter.selectedIndex = position
            adapter.notifyItemChanged(oldIndex)
            adapter.notifyItemChanged(adapter.selectedIndex)
            adapter.onSelect.invoke(adapter.selectedIndex, item.bundleName)
        }
    }
}
