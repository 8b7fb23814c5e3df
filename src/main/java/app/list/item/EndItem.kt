/*
 * Footer list row with two states: expanded hides both end lines and shows one text resource,
 * while collapsed shows them with another text. The flag starts expanded, setExpanded changes it,
 * and bind applies it. Tapping a collapsed row switches it to expanded, updates the views in place
 * and runs onClick.
 */
package app.list.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.list.BaseItem
import app.ui.list.ItemViewHolder
import com.galleza.shayla.R

class EndItem(data: ErrorTipsData, val onClick:() -> Unit) : BaseItem<Any>(data) {

    override val viewType: Int get() = Int.MAX_VALUE

    // 创建ViewHolder
    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(2131493309, parent, false);
        return ItemViewHolder(itemView)
    }

    private var expanded = true

    /**
     * Payloads are ignored, so a partial update rebinds the whole row.
     */
    override fun bindPayload(holder: ItemViewHolder, position: Int, payloads: List<Any>) {
        bind(holder, position)
    }

    // 根据展开状态绑定底部提示
    override fun bind(holder: ItemViewHolder, position: Int) {
        val context = holder.itemView;

        // The listener is set again on every bind and reads expanded at tap time, so a tap on an
        // expanded row does nothing.
        context.setOnClickListener {
            if (!expanded) {
                setExpanded(true)
                context.findViewById<View>(R.id.end_line_1).visibility = View.GONE;
                context.findViewById<View>(R.id.end_line_2).visibility = View.GONE;
                context.findViewById<TextView>(R.id.tv_item_desc).setText(2131821229);

                onClick()
            }
        }

        if (expanded) {
            context.findViewById<View>(R.id.end_line_1).visibility = View.GONE;
            context.findViewById<View>(R.id.end_line_2).visibility = View.GONE;
            context.findViewById<TextView>(R.id.tv_item_desc).setText(2131821229);
        } else {
            context.findViewById<View>(R.id.end_line_1).visibility = View.VISIBLE;
            context.findViewById<View>(R.id.end_line_2).visibility = View.VISIBLE;
            context.findViewById<TextView>(R.id.tv_item_desc).setText(2131820812);
        }
    }

    override fun release() {
        // Nothing todo:
    }

    fun setExpanded(isExpanded: Boolean) {
        this.expanded = isExpanded
    }

}
