package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.common.widget.emoji.model.Emojicon

class EmojiconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnEmojiconClickedListener {
        fun onEmojiconClicked(emojicon: Emojicon)
    }

    fun interface OnEmojiconBackspaceClickedListener {
        fun onEmojiconBackspaceClicked()
    }

    private var emojiconClickedListener: OnEmojiconClickedListener? = null
    private var backspaceClickedListener: OnEmojiconBackspaceClickedListener? = null

    private val emojicons: List<Emojicon> =
        (EMOTICONS_FIRST..EMOTICONS_LAST).map { Emojicon.fromCodePoint(it) }

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = GridLayoutManager(context, COLUMNS)
        adapter = EmojiconAdapter()
    }

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnEmojiconClickedListener(listener: OnEmojiconClickedListener?) {
        emojiconClickedListener = listener
    }

    fun setOnEmojiconBackspaceClickedListener(listener: OnEmojiconBackspaceClickedListener?) {
        backspaceClickedListener = listener
    }

    private class EmojiconHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private inner class EmojiconAdapter : RecyclerView.Adapter<EmojiconHolder>() {

        override fun getItemCount(): Int = emojicons.size + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiconHolder {
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP, parent.resources.displayMetrics
            ).toInt()
            val textView = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            }
            return EmojiconHolder(textView)
        }

        override fun onBindViewHolder(holder: EmojiconHolder, position: Int) {
            if (position == emojicons.size) {
                holder.textView.text = BACKSPACE
                holder.textView.setOnClickListener {
                    backspaceClickedListener?.onEmojiconBackspaceClicked()
                }
            } else {
                val emojicon = emojicons[position]
                holder.textView.text = emojicon.emoji
                holder.textView.setOnClickListener {
                    emojiconClickedListener?.onEmojiconClicked(emojicon)
                }
            }
        }
    }

    companion object {
        private const val EMOTICONS_FIRST = 0x1F600
        private const val EMOTICONS_LAST = 0x1F64F
        private const val COLUMNS = 7
        private const val ITEM_HEIGHT_DP = 44f
        private const val TEXT_SIZE_SP = 24f
        private const val BACKSPACE = "\u232B"

        @JvmStatic
        fun input(editText: EditText?, emojicon: Emojicon?) {
            if (editText == null || emojicon == null) {
                return
            }
            val start = editText.selectionStart
            val end = editText.selectionEnd
            val text = editText.text ?: return
            if (start < 0) {
                text.append(emojicon.emoji)
            } else {
                text.replace(minOf(start, end), maxOf(start, end), emojicon.emoji, 0, emojicon.emoji.length)
            }
        }

        @JvmStatic
        fun insertEmoji(editText: EditText?, emojicon: Emojicon?) = input(editText, emojicon)

        @JvmStatic
        fun backspace(editText: EditText?) {
            if (editText == null) {
                return
            }
            val event = KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL)
            editText.dispatchKeyEvent(event)
        }
    }
}
