/*
 * RecyclerView adapter that lists payment tiers, with each row showing a gold amount and a price.
 * A row shows its description only for first-charge offers. The owner fills the list through
 * updateItems and receives buy and description taps through PaySelectListener. The click handlers
 * read the listener when a tap happens, so a listener set after binding still takes effect.
 */
package com.galleza.shayla.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.page.req.PaymentInfo
import app.recharge.list.SimpleViewHolder
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard

class ChargeInfoAdapter(private val context: Context) : RecyclerView.Adapter<SimpleViewHolder>() {

    /**
     * The adapter's own list; updateItems replaces its contents instead of keeping the caller's
     * list.
     */
    private val items: MutableList<PaymentInfo> = mutableListOf()

    fun setPaySelectListener(listener: PaySelectListener) {
        this.listener = listener
    }

    var listener: PaySelectListener? = null

    /**
     * Replaces every row and refreshes the whole list, because firstCharge changes how all rows
     * render.
     */
    fun updateItems(data: List<PaymentInfo>, isFirstCharge: Boolean) {
        items.clear()
        items.addAll(data)
        firstCharge = isFirstCharge
        notifyDataSetChanged()
    }

    private var firstCharge: Boolean = false

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val data = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_gold_num)?.text = data.num.toString()

        holder.itemView.findViewById<TextView>(R.id.tv_money)?.let {
            it.text = ResourceUtil.getContext().getString(R.string.charge_item_price, "${data.usd_money}")
        }
        holder.itemView.findViewById<TextView>(R.id.tv_money)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The buy callback fires only when ClickGuard.check returns false for this view.
                if (!ClickGuard.check(v)) {
                    listener?.onBuyClick(data)
                }
            }
        })

        // The description shows only in first-charge mode when the tier has first-charge info; for
        // example, firstCharge true with a null mFirstChargeInfo hides it.
        if (!firstCharge || data.mDiscountInfo?.mFirstChargeInfo == null) {
            holder.itemView.findViewById<TextView>(R.id.tv_gold_desc)?.visibility = View.GONE
            return
        }

        holder.itemView.findViewById<TextView>(R.id.tv_gold_desc)?.let {
            it.text = data.desc
        }

        holder.itemView.findViewById<TextView>(R.id.tv_gold_desc)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!ClickGuard.check(v)) {
                    listener?.onDescClick(data.product_id)
                }
            }
        })

        // Visibility is set back explicitly because a recycled holder may still be GONE from an
        // earlier row.
        holder.itemView.findViewById<TextView>(R.id.tv_gold_desc)?.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.recycler_item_for_wallet, parent, false)
        return SimpleViewHolder(view)
    }

    interface PaySelectListener {
        fun onBuyClick(info: PaymentInfo)
        fun onDescClick(productId: String)
    }
}
