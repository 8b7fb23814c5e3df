/*
 * Shows one gift cell in a grid: its picture, name, gold price, an optional badge and a combo
 * label, and highlights the cell when it is selected. Selection is not decided here: both a click
 * and a bind with selected set to true hand the gift and this holder to the callback, and the
 * owner then calls setSelected to start or stop the pulse animation.
 */
package com.galleza.shayla.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.R
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.GiftType
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.galleza.shayla.util.onClick

class GiftItemViewHolder(
        view: View,
        private val selectCallback: (GiftBean, GiftItemViewHolder) -> Unit
) : RecyclerView.ViewHolder(view){

    /**
     * The animation is loaded once per holder and reused for every selection of this cell.
     */
    val selectAnimation: Animation = AnimationUtils.loadAnimation(view.context, 2130772027)

    companion object {
        fun create(parent: ViewGroup, selectCallback: (GiftBean, GiftItemViewHolder) -> Unit): GiftItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(2131493219, parent, false)
            return GiftItemViewHolder(view, selectCallback)
        }
    }

    fun bind(giftData: GiftBean, selected: Boolean) {
        itemView.findViewById<SafetySimpleDraweeView>(R.id.giftItemPic).setImageURI(giftData.image)
        itemView.findViewById<TextView>(R.id.giftItemName).text = giftData.name
        itemView.findViewById<TextView>(R.id.giftItemGoldNum).text = giftData.gold.toString()
        // The listener is set again on every bind, so a recycled holder reports the gift it shows
        // now.
        itemView.onClick {
            selectCallback(giftData, this)
        }
        // Only the first badge id is looked up. A null URL becomes an empty string, so a missing
        // badge and a blank one both hide the view.
        var badgeUrl = GiftResourceManager.getBadgeUrl(giftData.giftBadgeId[0].toInt()) ?: ""
        if (badgeUrl.isNotBlank()) {
            itemView.findViewById<SimpleDraweeView>(R.id.giftItemBadge).setImageURI(badgeUrl)
            itemView.findViewById<SimpleDraweeView>(R.id.giftItemBadge).visibility = View.VISIBLE
        }else{
            // INVISIBLE rather than GONE keeps the cell layout the same size whether or not it has
            // a badge.
            itemView.findViewById<SimpleDraweeView>(R.id.giftItemBadge).visibility = View.INVISIBLE
        }

        if(giftData.type == GiftType.COMBO.value){
            itemView.findViewById<TextView>(R.id.giftItemCombo).visibility = View.VISIBLE
        }else{
            itemView.findViewById<TextView>(R.id.giftItemCombo).visibility = View.INVISIBLE
        }
        if (selected) {
            // This goes through the callback instead of calling setSelected(true), so the owner
            // can clear the previously highlighted holder and record this one.
            selectCallback(giftData, this)
        } else {
            setSelected(false)
        }
    }

    fun setSelected(selected: Boolean) {
        itemView.isSelected = selected
        if (selected) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.giftItemPic).startAnimation(selectAnimation)
        } else {
            selectAnimation.cancel()
            itemView.findViewById<SafetySimpleDraweeView>(R.id.giftItemPic).clearAnimation()
        }
    }
}
