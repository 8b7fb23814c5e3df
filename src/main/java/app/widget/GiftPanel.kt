/*
 * Implementers supply the label and gift text; the defaults are selectable, enabled, and the
 * offset returned unchanged.
 */
package app.widget

import com.galleza.shayla.bean.GiftBean

interface GiftPanel {
    fun isSelectable() = true
    fun isEnabled() = true
    fun getLabel(): String
    fun formatGiftText(gift: GiftBean): CharSequence
    fun computeOffset(offset: Int) = offset
}
