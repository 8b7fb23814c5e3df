package app.main.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.LikedListViewHolder
import com.galleza.shayla.R
import com.galleza.shayla.bean.CardLikeBean

/**
 * Rows of the liked list, followed by any footer views.
 */
class LikedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data = ArrayList<CardLikeBean>()
    private val footers = ArrayList<View>()

    private var onItemClick: ((uid: Int) -> Unit)? = null
    private var onCardClick: ((nodeId: Int, workId: Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (uid: Int) -> Unit) {
        onItemClick = listener
    }

    fun setOnCardClickListener(listener: (nodeId: Int, workId: Int) -> Unit) {
        onCardClick = listener
    }

    fun getDataCount(): Int = data.size

    fun setData(list: List<CardLikeBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun appendData(list: List<CardLikeBean>) {
        val start = data.size
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun hasFooterView(view: View): Boolean = footers.contains(view)

    fun addFooterView(view: View) {
        if (footers.contains(view)) return
        footers.add(view)
        notifyItemInserted(data.size + footers.size - 1)
    }

    fun removeFooterView(view: View) {
        val index = footers.indexOf(view)
        if (index < 0) return
        footers.removeAt(index)
        notifyItemRemoved(data.size + index)
    }

    override fun getItemCount(): Int = data.size + footers.size

    override fun getItemViewType(position: Int): Int =
        if (position < data.size) TYPE_ITEM else TYPE_FOOTER_BASE + (position - data.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType >= TYPE_FOOTER_BASE) {
            val footer = footers[viewType - TYPE_FOOTER_BASE]
            (footer.parent as? ViewGroup)?.removeView(footer)
            return FooterHolder(footer)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_liked_list, parent, false)
        return LikedListViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LikedListViewHolder) {
            holder.bindData(data[position], onItemClick, onCardClick)
        }
    }

    private class FooterHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER_BASE = 1000
    }
}
