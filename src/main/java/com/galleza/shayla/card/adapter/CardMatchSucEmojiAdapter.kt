/*
 * Lists every emoji from EmojiList.getEmojis(), inflating item_emoji_suc_match_card into a
 * CardViewHolder and putting the emoji text into its TextView. A tap that ClickGuard does not flag
 * as fast launches a main-dispatcher coroutine that first sends a MatchCardSucEmojiClick tracking
 * event for the position, then hands the Emojicon to the emojiClickEvent callback given by the
 * caller. Both the count and the items are read from EmojiList on each call rather than kept here.
 */
package com.galleza.shayla.card.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import i.i.c.f2.like.EmojiList
import i.i.c.f2.holder.CardViewHolder
import app.media.bindToView
import app.media.prepareClick
import com.galleza.shayla.R
import com.galleza.shayla.card.track.MatchCardSucEmojiClick
import com.galleza.shayla.util.dpToPx
import com.quavatro.ingkee.common.widget.emoji.model.Emojicon
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CardMatchSucEmojiAdapter(
    var mContext: Context,
    var emojiClickEvent: (Emojicon) -> Unit,
) :
    RecyclerView.Adapter<CardViewHolder>() {
    override fun getItemCount(): Int {
        return EmojiList.getEmojis().size
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val itemView = holder!!.itemView
        // The position indexes the same list whose size getItemCount reports, so the two must
        // agree or get() goes out of range.
        val emoji = EmojiList.getEmojis().get(position)
        itemView.findViewById<TextView>(R.id.tv_emoji_card_match_suc)?.text = emoji.emoji
        itemView.prepareClick()
        itemView.setOnClickListener not@{
            if (ClickGuard.isFastClick(it)) {
                return@not
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Position and emoji are captured when the row is bound; the tracking event goes
                // out before the caller's callback runs.
                handleEmojiClick(position)
                emojiClickEvent.invoke(emoji)
            }.bindToView(it)
        }
        val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Every position except 3 gets a 30dp end margin, so with four emojis positions 0 to 2 are
        // spaced and position 3 keeps the margin already in its layout params.
        if (position != 3) {
            layoutParams!!.marginEnd = dpToPx(30)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_emoji_suc_match_card, parent, false)
        )
    }

    /**
     * Positions 0 to 3 map to the labels "kiss", "happy", "hey" and "love", so EmojiList.getEmojis()
     * must stay in that order. Any other position sends no event.
     */
    private fun handleEmojiClick(position: Int) {
        when (position) {
            0 -> {
                MatchCardSucEmojiClick("kiss").send()
            }
            1 -> {
                MatchCardSucEmojiClick("happy").send()
            }
            2 -> {
                MatchCardSucEmojiClick("hey").send()
            }
            3 -> {
                MatchCardSucEmojiClick("love").send()
            }
        }
    }
}
