/*
 * Shows one horizontal row of user items, each inflated from a layout and bound through an
 * ItemViewHolder. Tapping an item toggles its own selection mark and passes its user to the row's
 * onUserSelect. The holder reads that callback at tap time, so it can still be replaced after
 * setUser.
 */
package com.galleza.shayla

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.dpToPxFloat
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class LuckUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var onUserSelect: (UserModel) -> Unit = {}
    private val itemHolders = ArrayList<ItemViewHolder>()

    init {
        // Only the top padding changes, to 25dp, and the other sides keep whatever the attributes
        // set.
        setPadding(paddingLeft, dpToPx(25), paddingRight, paddingBottom)
        orientation = HORIZONTAL
    }

    fun setUser(list: List<UserModel>) {
        var first = true
        list.forEach {
            with(context) {
                // A 15dp spacer goes between items but not before the first, so three users give
                // item, gap, item, gap, item.
                if (first.not()) {
                    addView(Space(this), LinearLayout.LayoutParams(dpToPx(15), 0))
                } else {
                    first = false
                }
                // The item is inflated with attachToRoot false and then added, so it takes layout
                // params generated for this LinearLayout.
                val itemView = LayoutInflater.from(this@LuckUserView.context)
                    .inflate(R.layout.layout_luck_user_view_item, this@LuckUserView, false)
                addView(itemView)
                val holder = ItemViewHolder(itemView)
                holder.bind(it)
                itemHolders.add(holder)
            }
        }
    }

    inner class ItemViewHolder(view: View) {

        private val avatar: SafetySimpleDraweeView
        private val name: TextView
        private val selector: ImageView
        private var user: UserModel? = null

        init {
            avatar = view.findViewById(R.id.luckAvatar)
            name = view.findViewById(R.id.luckName)
            selector = view.findViewById(R.id.luckSelector)
            view.onClick {
                // isShown is also false when any ancestor is hidden. Each item toggles on its own,
                // and no other item's mark is cleared.
                if (selector.isShown) selector.visibility = View.INVISIBLE
                else selector.visibility = View.VISIBLE
                // user stays null until bind runs, so a tap before binding only toggles the mark.
                user?.let {
                    onUserSelect(it)
                }
            }
        }

        fun bind(user: UserModel) {
            this.user = user
            avatar.setAvatar(user.portrait, user.gender, radius = dpToPxFloat(6f))
            name.text = user.nick.ellipsizeWith(5)
        }
    }
}
