/*
 * Error placeholder row that shows a message and an icon. The setters keep the current value when
 * given null or empty text or icon 0, and bind falls back to a string resource when no text has
 * been set. Payload updates do nothing, so a change made after display shows only on a full bind.
 */
package app.list.item

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.list.BaseItem
import app.ui.list.ItemViewHolder
import com.galleza.shayla.R

class ErrorTipsItem(data: ErrorTipsData) : BaseItem<Any>(data) {
    private var errorText: String? = null
    /**
     * Default icon resource; only a non-zero setErrorIcon value replaces it.
     */
    private var errorIcon = 2131231249

    fun setErrorText(text: String?) {
        // Null or empty text is skipped, so an earlier message stays and cannot be reset to the
        // default.
        if(text.isNullOrEmpty())  {
            return
        }

        this.errorText = text
    }

    fun setErrorIcon(icon: Int) {
        if(icon == 0){
            return
        }
        this.errorIcon = icon
    }

    override val viewType: Int get() = 2147483644

    // 创建ViewHolder
    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(2131493308, parent, false);
        return ItemViewHolder(itemView)
    }

    override fun bindPayload(holder: ItemViewHolder, position: Int, payloads: List<Any>) {
        // 空实现
    }

    // 绑定错误提示文案和图标
    override fun bind(holder: ItemViewHolder, position: Int) {
        val context = holder.itemView.context;
        holder.itemView.findViewById<TextView>(R.id.tv_error_tips).text = errorText ?: context.getString(2131820787)
        holder.itemView.findViewById<ImageView>(R.id.iv_error).setImageResource(errorIcon)
    }

    override fun release() {
    }
}
