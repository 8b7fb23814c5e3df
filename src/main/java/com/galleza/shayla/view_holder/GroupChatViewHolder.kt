/*
 * Maps chat view-type values to holder classes and builds holders by reflection. Every subclass
 * implements bind, which receives the message and a SparseArray of int-keyed callbacks. Each
 * message type value and its negation form a pair of entries, each pointing to a holder class.
 * createHolder gives every holder a fresh FrameLayout as its itemView.
 */
package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatMessageType.*
import com.quavatro.ingkee.base.utils.ProguardKeep

abstract class GroupChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ProguardKeep {
    abstract fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>)

    /**
     * getConstructor finds only a public constructor taking exactly one View; without one it
     * throws NoSuchMethodException.
     */
    data class Config(
            val type: Int,
            val holder: Class<out GroupChatViewHolder>) {

        fun createHolder(parent: ViewGroup) = holder.getConstructor(View::class.java).let { constructor ->
            constructor.isAccessible = true
            // The new frame fills the parent's width and wraps its content's height, and
            // subclasses inflate their layouts into it. parent supplies only the context, and the
            // frame is not attached here.
            constructor.newInstance(
                    FrameLayout(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    }
            )
        }
    }

    companion object {
        /**
         * TEXT.value selects GroupChatTextOutVH and -TEXT.value selects GroupChatTextInVH.
         * ANNOUNCE, RED_PACKAGE_TIP and TIPS map both signs to one class.
         */
        val config = SparseArray<Config>().apply {
            this.put(TEXT.value, Config(TEXT.value, GroupChatTextOutVH::class.java))
            this.put(-TEXT.value, Config(-TEXT.value, GroupChatTextInVH::class.java))

            this.put(IMAGE.value, Config(IMAGE.value, GroupChatImgOutVH::class.java))
            this.put(-IMAGE.value, Config(-IMAGE.value, GroupChatImgInVH::class.java))

            this.put(ANNOUNCE.value, Config(ANNOUNCE.value, GroupChatAnnounceVH::class.java))
            this.put(-ANNOUNCE.value, Config(-ANNOUNCE.value, GroupChatAnnounceVH::class.java))

            this.put(GIFT.value, Config(GIFT.value, GroupChatGiftOutVH::class.java))
            this.put(-GIFT.value, Config(-GIFT.value, GroupChatGiftInVH::class.java))

            this.put(RED_PACKAGE.value, Config(RED_PACKAGE.value, GroupChatRedPackageOutVH::class.java))
            this.put(-RED_PACKAGE.value, Config(-RED_PACKAGE.value, GroupChatRedPackageInVH::class.java))

            this.put(RED_PACKAGE_TIP.value, Config(RED_PACKAGE_TIP.value, GroupChatRedPackageTipsVH::class.java))
            this.put(-RED_PACKAGE_TIP.value, Config(-RED_PACKAGE_TIP.value, GroupChatRedPackageTipsVH::class.java))

            this.put(TIPS.value, Config(TIPS.value, GroupChatTipsVH::class.java))
            this.put(-TIPS.value, Config(-TIPS.value, GroupChatTipsVH::class.java))

            this.put(LUCK_GIFT.value, Config(LUCK_GIFT.value, GroupChatLuckGiftOutVH::class.java))
            this.put(-LUCK_GIFT.value, Config(-LUCK_GIFT.value, GroupChatLuckGiftInVH::class.java))

            this.put(EMOTION.value, Config(EMOTION.value, GroupChatEmotionOutVH::class.java))
            this.put(-EMOTION.value, Config(-EMOTION.value, GroupChatEmotionInVH::class.java))

            // A separate key that is not part of any signed pair maps to
            // GroupChatUnSupportViewHolder.
            this.put(Int.MAX_VALUE, Config(Int.MAX_VALUE, GroupChatUnSupportViewHolder::class.java))
        }
    }
}
