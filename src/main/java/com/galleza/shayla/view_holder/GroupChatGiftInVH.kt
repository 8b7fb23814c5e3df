/*
 * Shows a group-chat gift message in the incoming layout. bindContent inflates the gift layout
 * into the frame supplied by the base holder and keeps its root. bind then wires taps on that root
 * and on the avatar to action keys 4 and 32, and fills in the gift picture, name, count and the
 * receiver's profile. bind reads the inflated root, so bindContent must run on this holder before
 * the first bind.
 */
package com.galleza.shayla.view_holder

import android.annotation.SuppressLint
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

class GroupChatGiftInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
  private val giftPic = itemView.findViewById<SafetySimpleDraweeView>(R.id.giftPic)
  private val giftName = itemView.findViewById<TextView>(R.id.giftName)
  private val giftNum = itemView.findViewById<TextView>(R.id.giftNum)
  private val giftAvatar = itemView.findViewById<SafetySimpleDraweeView>(R.id.giftAvatar)
  private val giftNick = itemView.findViewById<TextView>(R.id.giftNick)

  /**
   * Set only by bindContent; reading it in bind before then throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var giftContent: View

  @SuppressLint("SetTextI18n")
  override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
    super.bind(message, actions)

    ViewJobBinder.prepare(giftContent)
    giftContent.setOnClickListener {
      // Taps that ClickGuard flags as too fast are dropped before any coroutine is launched.
      if (ClickGuard.isFastClick(it)) {
        return@setOnClickListener
      }

      // The callback is looked up when the tap happens, in the actions array passed to this bind;
      // if that key has no entry, the safe call skips it.
      val job = GlobalScope.launch(Dispatchers.Main) {
        // action key for a tap on the gift
        actions[4]?.invoke(message)
      }
      ViewJobBinder.attach(job, it)
    }

    ViewJobBinder.prepare(giftAvatar)
    giftAvatar.setOnClickListener {
      if (ClickGuard.isFastClick(it)) {
        return@setOnClickListener
      }

      val job = GlobalScope.launch(Dispatchers.Main) {
        // action key for a tap on the avatar
        actions[32]?.invoke(message)
      }
      ViewJobBinder.attach(job, it)
    }

    // This local shadows the field, so from here on giftContent means the parsed gift data, not
    // the inflated view.
    val giftContent = message.parsedContent.giftContent
    val resPath = GiftResourceManager.getResourcePath(giftContent.resId)
    giftPic.setImageURI(resPath)
    giftName.text = giftContent.giftName
    // A gift count of 3 is shown as "x3".
    giftNum.text = "x${giftContent.giftNum}"
    // If the lookup yields no model or no user, the avatar and nick keep whatever this holder
    // showed before.
    UserModelLoader.load(UserModelRepositoryGlue.forUid(message.receiverId()), lifeOwner) {
      it?.user?.run {
        giftAvatar.setImageURI(portrait)
        giftNick.text = nick.ellipsizeWith(6)
      }
    }
  }

  override fun bindContent(content: FrameLayout) {
    // incoming gift layout
    giftContent = View.inflate(itemView.context, 2131493172, content)
    (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
      setMargins(
        marginStart,
        15.dpToPx(),
        marginEnd,
        bottomMargin
      )
    }
  }
}
