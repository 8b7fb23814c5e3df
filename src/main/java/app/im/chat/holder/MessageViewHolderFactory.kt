package app.im.chat.holder

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.galleza.shayla.view_holder.IMMessageViewHolder

data class MessageViewHolderFactory(
        val type: Int,
        val holder: Class<out IMMessageViewHolder>) {

    fun create(parent: ViewGroup): IMMessageViewHolder = holder.getConstructor(View::class.java).let { constructor ->
        constructor.isAccessible = true
        constructor.newInstance(
                FrameLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                }
        )
    }
}
