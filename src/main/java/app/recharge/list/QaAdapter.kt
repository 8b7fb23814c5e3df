/*
 * Shows a fixed list of five integral questions and answers in item_recharge_qa rows. The init
 * block builds the entries from string resources once. onBindViewHolder then numbers each row and
 * fills in its title and optional answer. The list is private and is only filled in init, so
 * entries are never added or removed afterwards.
 */
package app.recharge.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import i.i.c.h3.integralqa.IntegralQaInfo
import app.util.ResourceUtil

class QaAdapter : RecyclerView.Adapter<QaAdapter.QaViewHolder>() {

    private val items: MutableList<IntegralQaInfo> = mutableListOf()

    init {
        items.add(IntegralQaInfo(ResourceUtil.getString(R.string.integral_qa_title_1),
                ResourceUtil.getString(R.string.integral_qa_tip_1)))
        items.add(IntegralQaInfo(ResourceUtil.getString(R.string.integral_qa_title_2),
                ResourceUtil.getString(R.string.integral_qa_tip_2)))
        items.add(IntegralQaInfo(ResourceUtil.getString(R.string.integral_qa_title_3),
                ResourceUtil.getString(R.string.integral_qa_tip_3)))
        // The last two entries use tip strings as titles with an empty description, so their rows
        // show only the numbered title.
        items.add(IntegralQaInfo(ResourceUtil.getString(R.string.integral_qa_tip_4),
                ""))
        items.add(IntegralQaInfo(ResourceUtil.getString(R.string.integral_qa_tip_5),
                ""))
    }

    override fun onBindViewHolder(holder: QaViewHolder, position: Int) {
        holder.itemView?.run {
            // Numbering starts at one: position 0 shows "1".
            findViewById<TextView?>(R.id.order_num)?.text = (position + 1).toString()
            findViewById<TextView?>(R.id.qa_title)?.text = items[position].title
            // Both branches set visibility because rows are recycled. Without the VISIBLE reset, a
            // row that once showed a tip-only entry would keep its answer hidden.
            if (items[position].desc.isNullOrEmpty()) {
                findViewById<TextView?>(R.id.qa_desc)?.visibility = View.GONE
            } else {
                findViewById<TextView?>(R.id.qa_desc)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.qa_desc)?.text = items[position].desc
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QaViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recharge_qa, parent, false)
        return QaViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    class QaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
