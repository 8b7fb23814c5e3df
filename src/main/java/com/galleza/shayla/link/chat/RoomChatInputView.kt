/*
 * Chat input bar that inflates view_room_chat_input into itself and wires up its text field, send
 * button and translate toggle. Typing enables the send button only while the field holds text.
 * Tapping send passes the current translate flag and the text to the send callback, then clears
 * the field. Tapping the toggle flips the flag, reports it as 1 or 0 to the translate callback and
 * sends a TextTranslateClick event tagged "video".
 */
package com.galleza.shayla.link.chat

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.shayla.R
import com.galleza.shayla.link.track.TextTranslateClick
import app.device.KeyboardUtil

class RoomChatInputView(context: Context, attr: AttributeSet) : FrameLayout(context, attr) {

    private var sendCallback: ((Boolean, String) -> Unit)? = null
    private var translateCallback: ((Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_room_chat_input, this, true)
        // Send stays disabled until afterTextChanged sees at least one character, so an empty
        // message cannot be sent.
        findViewById<ImageView>(R.id.send_msg).isEnabled = false

        findViewById<EditText>(R.id.input_msg).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageView>(R.id.send_msg).isEnabled = (s?.length ?: 0) > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<ImageView>(R.id.translate_light).isSelected = false
        findViewById<ImageView>(R.id.translate_light).setOnClickListener {
            findViewById<ImageView>(R.id.translate_light).isSelected =
                !findViewById<ImageView>(R.id.translate_light).isSelected
            translateOn = !translateOn
            translateCallback?.invoke(if (translateOn) 1 else 0)
            TextTranslateClick(if (translateOn) 1 else 0, "video").send()
        }

        findViewById<ImageView>(R.id.send_msg).setOnClickListener {
            // Clearing the field afterwards fires afterTextChanged with length 0, which disables
            // send again.
            sendCallback?.invoke(translateOn, findViewById<EditText>(R.id.input_msg).text.toString())
            findViewById<EditText>(R.id.input_msg).setText("")
        }
    }

    /**
     * Declared after init, but it is still set during construction, before any click can happen,
     * so the first toggle tap turns true into false and reports 0.
     */
    private var translateOn = true

    fun hideKeyboard() {
        KeyboardUtil.hideSoftInput(findViewById(R.id.input_msg))
    }

    fun setSendCallback(callback: (Boolean, String) -> Unit) {
        sendCallback = callback
    }

    fun setTranslateClick(callback: (Int) -> Unit) {
        translateCallback = callback
    }

    /**
     * Making the bar visible also opens the keyboard on the input field; hiding it does not close
     * the keyboard, which is what hideKeyboard is for.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            KeyboardUtil.showSoftInput(findViewById(R.id.input_msg))
        }
    }
}
