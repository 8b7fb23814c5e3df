/*
 * Supplies card items to StackCardsView and answers each position's swipe, rotation, dismiss and
 * view queries from that item. The frozen and locked flags, when set, replace every card's swipe
 * direction. setItems replaces the whole list and removeItem takes out one card, and every change
 * notifies the view.
 */
package i.i.c.f2.stack

import android.view.View
import android.view.ViewGroup
import com.galleza.shayla.card.recommend.BaseCardItem
import com.quavatro.ingkee.stackcard.StackCardsView

class StackCardAdapter : StackCardsView.Adapter() {
    private var cardItems: MutableList<BaseCardItem> = mutableListOf()
    private var frozen = false
    private var locked = false

    override fun getCount(): Int {
        return cardItems.size
    }

    /**
     * The frozen and locked flags override each item's swipe direction. Both set gives 1, locked only
     * gives 3, frozen only gives 5, whatever the position.
     */
    override fun getSwipeDirection(position: Int): Int {
        return when {
            frozen && locked -> {
                StackCardsView.SWIPE_LEFT
            }
            locked -> {
                StackCardsView.SWIPE_LEFT or StackCardsView.SWIPE_RIGHT
            }
            frozen -> {
                StackCardsView.SWIPE_LEFT or StackCardsView.SWIPE_UP
            }
            else -> {
                cardItems[position].swipeDirection
            }
        }
    }

    /**
     * Unlike getItem, these per-position getters index the list without bounds checks, so a
     * position out of range throws.
     */
    override fun getMaxRotation(position: Int): Int {
        return cardItems[position].maxRotation
    }

    override fun getDismissDirection(position: Int): Int {
        return cardItems[position].dismissDirection
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View? {
        val item: BaseCardItem? = cardItems[position]
        return item?.getView(view, parent)
    }

    override fun isFastDismissAllowed(position: Int): Boolean {
        return cardItems[position].fastDismissAllowed
    }

    @Synchronized
    fun getItem(position: Int): BaseCardItem? {
        // An empty list or a position outside 0 until size gives null instead of throwing; for
        // example, with 3 items, position 3 returns null.
        if (cardItems.size <= 0) {
            return null
        }
        return if (position < 0 || position >= cardItems.size) {
            null
        } else cardItems[position]
    }

    /**
     * Changing either flag notifies a full data change, so every card picks up the new swipe
     * directions.
     */
    fun setFrozen(frozen: Boolean) {
        this.frozen = frozen
        notifyDataSetChanged()
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
        notifyDataSetChanged()
    }

    @Synchronized
    fun removeItem(position: Int): BaseCardItem? {
        var card: BaseCardItem? = null
        // A position out of range leaves the list unchanged, sends no notification and returns
        // null.
        if (position in 0 until cardItems.size) {
            card = cardItems.removeAt(position)
            notifyItemRemoved(position)
        }
        return card
    }

    @Synchronized
    fun setItems(items: List<BaseCardItem>?) {
        // A null list and an empty list both clear the cards and leave the stack empty.
        if (items.isNullOrEmpty()) {
            cardItems.clear()
            notifyDataSetChanged()
            return
        }
        cardItems.clear()
        cardItems.addAll(items)
        notifyDataSetChanged()
    }

}
