package app.main.common.match.roll

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galleza.shayla.link.view.LinkMatchItemView
import com.galleza.shayla.link.view.RollScreenLayout

/**
 * Rolls the matched pairs of the waiting screen: a pair becomes a LinkMatchItemView, an empty slot
 * a blank view of the same width.
 */
class RollAdapter : RollScreenLayout.RollAdapter<RollItem>() {

    override fun getItemType(item: RollItem): Int = item.type

    override fun createView(viewGroup: ViewGroup, item: RollItem): View? {
        return when (item.type) {
            TYPE_PAIR -> LinkMatchItemView(viewGroup.context)
            else -> FrameLayout(viewGroup.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun bindItem(item: RollItem, holder: RollScreenLayout.ItemHolder) {
        val view = holder.view
        val data = item.data
        if (view is LinkMatchItemView && data != null) {
            view.bindItem(data)
        }
    }

    companion object {
        private const val TYPE_PAIR = 1
    }
}
