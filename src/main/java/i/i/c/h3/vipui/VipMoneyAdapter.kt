/*
 * Lists VIP price options and reports the highlighted one through onSelect. Each bind writes month
 * count, price and month label, then colours the row by whether it equals selectedPosition. A tap
 * only moves selectedPosition and refreshes two rows, so onSelect fires during binding rather than
 * in the click.
 */
package i.i.c.h3.vipui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.page.req.VipConfig

class VipMoneyAdapter(
    var context: Context,
    private val onSelect: (vipId: Int, price: Int, month: Int) -> Unit
) : RecyclerView.Adapter<VipMoneyAdapter.VipViewHolder>() {

    /**
     * Read directly by the adapter; change it through updateMoneyInfos so the view is notified.
     */
    var moneyInfos: MutableList<VipConfig.MoneyInfo> = ArrayList()

    /**
     * Highlighted index, starting at the second item; with under two items nothing is highlighted.
     */
    private var selectedPosition = 1

    class VipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.vip_money_item, parent, false)
        return VipViewHolder(view)
    }

    override fun getItemCount(): Int {
        return moneyInfos.size
    }

    override fun onBindViewHolder(holder: VipViewHolder, position: Int) {

        holder.itemView.run {
            moneyInfos[position]?.run {
                findViewById<TextView>(R.id.vip_month).text = month.toString()
                findViewById<TextView>(R.id.vip_cost).text = money.toString()
                // Month 3 gets the plural string; 1 or 0 gets the singular.
                if (month > 1){
                    findViewById<TextView>(R.id.vip_month_txt).text = context.getString(R.string.months)
                }else{
                    findViewById<TextView>(R.id.vip_month_txt).text = context.getString(R.string.month)
                }
            }
            if (selectedPosition == position) {
                isSelected = true
                // Fires on every bind of the selected row, scrolling and notifies included, so
                // identical values may be reported repeatedly.
                onSelect.invoke(moneyInfos[position].vip_id, moneyInfos[position].money, moneyInfos[position].month)
                findViewById<TextView>(R.id.vip_month).setTextColor(Color.parseColor("#FF00DDCC"))
                findViewById<TextView>(R.id.vip_month_txt).setTextColor(Color.parseColor("#FF00DDCC"))
                findViewById<TextView>(R.id.vip_cost).setTextColor(Color.parseColor("#FF00DDCC"))
            } else {
                isSelected = false
                findViewById<TextView>(R.id.vip_month).setTextColor(Color.parseColor("#FF444444"))
                findViewById<TextView>(R.id.vip_month_txt).setTextColor(Color.parseColor("#FF444444"))
                findViewById<TextView>(R.id.vip_cost).setTextColor(Color.parseColor("#FF444444"))
            }


            // Notifying both indices repaints the old row grey and rebinds the new one, which then
            // calls onSelect.
            setOnClickListener {
                val oldSelected = selectedPosition
                selectedPosition = position
                notifyItemChanged(selectedPosition)
                notifyItemChanged(oldSelected)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateMoneyInfos(infos: List<VipConfig.MoneyInfo>?) {
        // Null or empty input leaves no items; selectedPosition is not reset, so a refill
        // highlights the same index again.
        moneyInfos.clear()
        if (!infos.isNullOrEmpty()){
            moneyInfos.addAll(infos)
        }
        notifyDataSetChanged()
    }
}
