/*
 * Fills one liked-list row from a CardLikeBean with the like count, the card picture, a time label
 * and the card user's medal, avatar and nickname. Taps on the whole row and on the picture each
 * pass the ClickGuard check, then launch a coroutine on the main dispatcher that calls an optional
 * caller-supplied callback. Because listeners are set again on every bind, a recycled holder drops
 * the callbacks of the card it showed before.
 */
package com.galleza.shayla

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.bind
import app.media.prepare
import app.media.TimeFormatter
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.bean.CardLikeBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikedListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(
        cardBean: CardLikeBean,
        onLikeClick: ((uid: Int) -> Unit)?,
        onItemClick: ((ownerUid: Int, cardId: Int) -> Unit)?
    ) {
        itemView.run {
            findViewById<TextView>(R.id.likedListLikedNum).text = "${cardBean.cardLikeNum}"
            findViewById<SafetySimpleDraweeView>(R.id.likedListImg).setImageURI(cardBean.cardPic)
            // The current time goes first and the card timestamp second, so the label reflects the
            // moment of binding rather than the moment of display.
            findViewById<TextView>(R.id.likedListTime).text = TimeFormatter.format(
                System.currentTimeMillis(),
                cardBean.timestamp
            )

            val user = cardBean.user
            findViewById<MedalView>(R.id.likedListMedalView).setUser(user)
            findViewById<SafetySimpleDraweeView>(R.id.likedListAvatar).setImageURI(user.portrait)
            findViewById<TextView>(R.id.likedListName).text = user.nick

            prepare()
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                // A null onLikeClick leaves the launched job with nothing to do, so the tap is
                // silently ignored.
                GlobalScope.launch(Dispatchers.Main) {
                    onLikeClick?.invoke(user.id)
                }.bind(it)
            }

            val likedListImg = findViewById<SafetySimpleDraweeView>(R.id.likedListImg)
            likedListImg.prepare()
            likedListImg.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // The first argument is the logged-in uid from UserManager, not the card
                    // user's id that the row click passes.
                    onItemClick?.invoke(UserManager.ins().uid, cardBean.cardId)
                }.bind(it)
            }
        }
    }
}
