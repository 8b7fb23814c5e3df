/*
 * Binds one consumption or recharge record into an item_consume_detail row: its description, its
 * time formatted with DateUtil, and a signed currency amount. The BaseItem list framework creates
 * the holder through createViewHolder and then calls bind with the stored value.
 */
package app.recharge.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.page.bean.ConsumeDetailModel
import app.ui.list.BaseItem
import app.ui.list.ItemViewHolder
import app.time.DateUtil

class ConsumeDetailItem(data: ConsumeDetailModel.DetailBean) :
        BaseItem<ConsumeDetailModel.DetailBean>(data) {

    override fun bind(holder: ItemViewHolder, position: Int) {
        holder.itemView.apply {
            val descView: TextView? = findViewById(R.id.detail_desc)
            descView?.text = value.desc
            val transDateView: TextView? = findViewById(R.id.detail_trans_time)
            // trans_time is in seconds
            transDateView?.text = DateUtil.format(value.trans_time.toLong() * 1000L,
                    DateUtil.DEFAULT_FORMAT)
            // Positive amounts get an explicit plus sign, while zero and negative amounts print as
            // they are: 5 shows "+5", 0 shows "0" and -3 shows "-3".
            if (value.currency > 0) {
                val currencyView: TextView? = findViewById(R.id.detail_currency)
                currencyView?.text = "+" + value.currency.toLong()
            } else {
                val currencyView: TextView? = findViewById(R.id.detail_currency)
                currencyView?.text = value.currency.toLong().toString()
            }
        }
    }

    override fun bindPayload(holder: ItemViewHolder, position: Int, payloads: List<Any>) {

    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_consume_detail, parent, false)
        )
    }

    /**
     * Every ConsumeDetailItem reports view type 0, so all of these rows share one holder type.
     */
    override val viewType: Int
        get() = 0

    override fun release() {
    }
}
