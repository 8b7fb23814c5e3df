/*
 * Shows a group-chat gift message in the outgoing layout, on the outgoing base holder, with the
 * same flow as the incoming gift holder. bindContent inflates the gift layout into the base
 * holder's frame, keeps its root and sets a 15dp top margin. bind then hooks gift and avatar taps
 * to action keys 4 and 32 and fills in the picture, name, count and the receiver's profile.
 * Because bind touches the inflated root, bindContent must already have run.
 */
package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.media.ViewJobBinder
import app.repository.loader.UserModelLoader
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.R
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.ellipsizeWith
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatGiftOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {
  private val giftPic = itemView.findViewById<SafetySimpleDraweeView>(R.id.giftPic)
  private val giftName = itemView.findViewById<TextView>(R.id.giftName)
  private val giftNum = itemView.findViewById<TextView>(R.id.giftNum)
  private val giftAvatar = itemView.findViewById<SafetySimpleDraweeView>(R.id.giftAvatar)
  private val giftNick = itemView.findViewById<TextView>(R.id.giftNick)

  /**
   * Assigned in bindContent; bind dereferences it, so calling bind first throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var giftContent: View

  override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
    super.bind(message, actions)

    ViewJobBinder.prepare(giftContent)
    giftContent.setOnClickListener {
      if (ClickGuard.isFastClick(it)) {
        return@setOnClickListener
      }

      val job = GlobalScope.launch(Dispatchers.Main) {
        // action key for a tap on the gift
        actions[4]?.invoke(message)
      }
      ViewJobBinder.attach(job, it)
    }

    ViewJobBinder.prepare(giftAvatar)
    giftAvatar.setOnClickListener {
      // A tap ClickGuard treats as too fast returns here, so no avatar action is launched for it.
      if (ClickGuard.isFastClick(it)) {
        return@setOnClickListener
      }

      // If actions has no entry under this key, the safe call makes the coroutine a no-op.
      val job = GlobalScope.launch(Dispatchers.Main) {
        // action key for a tap on the avatar
        actions[32]?.invoke(message)
      }
      ViewJobBinder.attach(job, it)
    }

    // Shadows the view field; later lines read the parsed gift payload through this name.
    val giftContent = message.parsedContent.giftContent
    val resPath = GiftResourceManager.getResourcePath(giftContent.resId)
    giftPic.setImageURI(resPath)
    giftName.text = giftContent.giftName
    giftNum.text = "x${giftContent.giftNum}"
    // Loads the profile of message.receiverId() here too, scoped to lifeOwner; a null model or
    // user leaves the avatar and nick untouched.
    UserModelLoader.load(UserModelRepositoryGlue.forUid(message.receiverId()), lifeOwner) {
      it?.user?.run {
        giftAvatar.setImageURI(portrait)
        giftNick.text = nick.ellipsizeWith(6)
      }
    }
  }

  override fun bindContent(content: FrameLayout) {
    // outgoing gift layout
    giftContent = View.inflate(itemView.context, 2131493176, content)
    (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
      // Start, end and bottom margins keep their current values; only the top margin becomes 15dp
      // converted to pixels.
      setMargins(
        marginStart,
        15.dpToPx(),
        marginEnd,
        bottomMargin
      )
    }
  }

}
