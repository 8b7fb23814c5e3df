/*
 * Shows the message box that appears after a card match: a text field, a horizontal emoji strip
 * that inserts into the field, a translate toggle and a send button. The view listens to its own
 * edit text, and every change calls setSendSelect, which marks the send button and installs the
 * click listener that posts the text to the user held in other. setData should be called with that
 * user before sending, or the receiver id falls back to 0. setData also sets the starting state of
 * the translate toggle, whose later changes are tracked and saved in MMKV for each logged-in uid.
 */
package com.galleza.shayla.card.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.galleza.shayla.R
import com.galleza.shayla.bean.IMMessageContent
import com.galleza.shayla.bean.IMTextContent
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.card.adapter.CardMatchSucEmojiAdapter
import com.galleza.shayla.card.bean.CardInfo
import com.galleza.shayla.card.track.MatchCardSucSendClick
import com.galleza.shayla.card.track.MatchCardSucTransLate
import com.galleza.shayla.http.ApiV2MessageSendParam
import com.galleza.shayla.view.EmojiconView
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.language.LanguageManager
import com.tencent.mmkv.MMKV
import app.api.MessageService
import app.media.ViewJobBinder
import app.login.LoginManager
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.log.Logger
import kotlinx.android.synthetic.main.view_card_send_message.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MatchSucSendView : FrameLayout, TextWatcher {
    /**
     * Matched user; it supplies the receiver id for sends and the language compared in
     * refreshTranslateState.
     */
    var other : CardInfo.CardUserInfo? = null

    /**
     * Invoked once a send has been started, whatever the request's outcome.
     */
    var sendClickEvent:(()-> Unit)? = null

    var mAdapter: CardMatchSucEmojiAdapter? = null

    constructor(context: Context, attributeSet: AttributeSet):this(context,attributeSet,0){
    }

    constructor(context: Context, attributeSet: AttributeSet, def:Int): super(context,attributeSet,def) {
        inflate(context, R.layout.view_card_send_message, this)
        initView()
    }

    fun setData(info: CardInfo.CardUserInfo?) {
        other = info
        refreshTranslateState()
    }

    private fun refreshTranslateState() {
        val languageManager = LanguageManager.getInstanceHolder()
        var selfLanguage = languageManager.currentLanguage
        val targetLanguage = other?.lang?:""
        // Selected means translation is on, which happens when the current language string does
        // not contain the other user's lang; for example "en" against "zh" turns it on. With no
        // user or no lang the target is "", which every string contains, so the toggle starts off.
        translate_light.isSelected = !selfLanguage.contains(targetLanguage)
    }

    override fun afterTextChanged(s: Editable?) {
        s ?: return
        msg_edit.run {
            // A non-empty field selects the send button; clearing the field deselects it, so its
            // listener skips the send.
            setSendSelect(msg_edit.text.toString().isNotEmpty())
        }
    }

    private fun initView() {
        val sendView = send_msg
        ViewJobBinder.bind(sendView)
        // This listener is replaced by the one set in setSendSelect as soon as the text first
        // changes.
        sendView.setOnClickListener { view ->
            if(ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                if (msg_edit.text.toString().isNotEmpty()) {
                    sendText(msg_edit.text.toString())
                }
            }
            ViewJobBinder.attachJob(job, view)
        }

        msg_edit.addTextChangedListener(this)

        // Each tapped emoji is inserted into msg_edit.
        mAdapter = CardMatchSucEmojiAdapter(context){
            EmojiconView.insertEmoji(msg_edit,it)
        }

        emoji_list.run {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        }

        val translateView = translate_light
        try {
            ViewJobBinder.bind(translateView)
            // Set when the finger leaves the view during a press, so that the following ACTION_UP
            // does not toggle.
            var pressLeft = false
            translateView.setOnTouchListener { v, event ->
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A press that ClickGuard reports as a fast click is not handled and gets
                        // no dimming.
                        if(ClickGuard.isFastClick(v)) {
                            return@setOnTouchListener false
                        }
                        pressLeft = false
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            translateView.alpha =
                                0.5f
                        }
                        ViewJobBinder.attachJob(job, v)
                    }
                    MotionEvent.ACTION_UP -> {
                        if (pressLeft) return@setOnTouchListener false
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            translateView.alpha =
                                1f

                            // Flips the translate state and reports it as "on" or "off". It then
                            // stores the state under "translation" plus the current uid, so the
                            // choice is kept for each account.
                            translate_light.isSelected =
                                !translate_light.isSelected

                            if (translate_light.isSelected) {
                                MatchCardSucTransLate("on").send()
                            } else {
                                MatchCardSucTransLate("off").send()
                            }
                            //记住翻译选项
                            MMKV.defaultMMKV().encode(
                                "translation${LoginManager.getInstance().uid}",
                                translate_light.isSelected
                            )
                        }
                        ViewJobBinder.attachJob(job, v)
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        translateView.alpha = 1f
                        return@setOnTouchListener false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Coordinates are relative to the view, so a value below 0 or past the
                        // width or height means the finger is outside. Alpha is restored and the
                        // pending toggle is dropped.
                        if ((event.x < 0
                                    || event.x > v.width
                                    || event.y < 0
                                    || event.y > v.height)
                        ) {
                            pressLeft = true
                            translateView.alpha =
                                1f
                            return@setOnTouchListener false
                        }
                    }
                }
                // Returning true consumes the event, so the rest of the gesture keeps coming to
                // this listener.
                true
            }
        } catch (exception: Exception) {
            // 绑定触摸监听失败时忽略
        }
    }

    private fun sendText(s: String) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Called on every text change, so the click listener is rebuilt each time. The latest listener
     * reads msg_edit when it is clicked, not the text at the time it was registered.
     */
    fun setSendSelect(isSelect:Boolean) {
        send_msg.isSelected = isSelect
        ViewJobBinder.bind(send_msg)
        send_msg.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)){
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Nothing is sent while the field is empty, because the button is then deselected.
                if (send_msg.isSelected) {
                    //匹配成功发送输入框点击
                    MatchCardSucSendClick().send()

                    RetrofitManager.request(
                        api = MessageService::class.java,
                        call = {
                            val content = IMMessageContent(IMTextContent(msg_edit.text.toString()))
                            sendMessage(ApiV2MessageSendParam(MessageType.TEXT.value, other?.id ?: 0, content))
                        },
                        onSuccess = {
                            if (it.errorCode == 0){
                                Logger.debug("MatchSucSendView,apiV2MessageSend is suc,${it.errorCode}:${it.errorMsg}")
                            }else{
                                ToastUtil.show(
                                    if (it.errorMsg == null || it.errorMsg?.isEmpty()!!) {
                                        ResourceUtil.getString(R.string.network_error)
                                    } else {
                                        it.errorMsg
                                    }
                                )
                            }
                        },
                        onError = {
                            ToastUtil.show(
                                if (it.errorMsg == null || it.errorMsg?.isEmpty()!!) {
                                    ResourceUtil.getString(R.string.network_error)
                                } else {
                                    it.errorMsg
                                }
                            )
                            Logger.debug("MatchSucSendView,apiV2MessageSend is fail,${it.errorCode}:${it.errorMsg}")
                        })

                    // Runs right after the request call, inside the coroutine, not from onSuccess
                    // or onError.
                    sendClickEvent?.invoke()
                }
            }
            ViewJobBinder.attachJob(job, view)
        }
    }

}
