/*
 * Shows diamond packages as selectable rows and passes the tapped package to onSelect.
 * replaceItems loads the list and redraws everything. onBindViewHolder highlights the row whose id
 * matches selectedId, or the first row while selectedId is 0, and records that row's position. A
 * tap updates selectedId and selectedPosition, then redraws only the old and new rows.
 */
package app.recharge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.page.req.PaymentInfo
import app.util.ResourceUtil
import kotlinx.android.synthetic.main.item_diamond.view.*

class DiamondAdapter(private val context: Context,
                     var selectedId: Int,
                     val onSelect: (PaymentInfo) -> Unit) :
        RecyclerView.Adapter<DiamondAdapter.DiamondViewHolder>() {

    // Adapter position of the highlighted row. It starts at 0 to match the first row being shown
    // as selected while selectedId is 0, so the first tap clears that row.
    private var selectedPosition = 0
    private val items: MutableList<PaymentInfo> = mutableListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DiamondViewHolder, position: Int) {
        holder.itemView.run {
            val info = items[position]

            if (info != null) {
                // With nothing selected yet, the first item is shown as selected
                if (selectedId == 0 && position == 0) {
                    diamond_count.isSelected = true
                    diamond_cost.isSelected = true
                } else {
                    diamond_count.isSelected = selectedId == info.id
                    diamond_cost.isSelected = selectedId == info.id
                }
                // Remembered during binding so that a later tap knows which row to un-highlight.
                if (selectedId == info.id) {
                    selectedPosition = position
                }
                diamond_count.text = info.num.toString()
                diamond_cost.text = ResourceUtil.getAppContext().getString(R.string.usd_money_diamond, info.usd_money.toString())
                setOnClickListener {
                    // The old position is read before it is overwritten; for example, moving from
                    // row 0 to row 3 redraws rows 3 and 0 and leaves the others untouched.
                    val previousPosition = selectedPosition
                    selectedId = info.id
                    selectedPosition = position
                    notifyItemChanged(selectedPosition)
                    notifyItemChanged(previousPosition)
                    onSelect(info)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiamondViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_diamond, parent, false)
        return DiamondViewHolder(view)
    }

    // A null or empty list leaves the adapter empty. selectedId is kept, so a matching row in the
    // new list stays highlighted.
    fun replaceItems(list: List<PaymentInfo>?) {
        items.clear()
        if (list != null && list.isNotEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    class DiamondViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
