/*
 * A full-screen bottom-sheet dialog for editing a nickname, which also shows what a change costs.
 * Construction sets the layout, stretches it to screen height, then wires the title bar, pre-fills
 * the field and registers the dialog as its own text watcher. Confirm hands the field's text to
 * clickEvent and dismisses; cancel only dismisses.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import app.device.KeyboardUtil
import lib.common.core.utils.ui.screen.ScreenUtils
import app.util.ResourceUtil
import i.i.c.h3.vipapi.VipApi
import com.galleza.shayla.R
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog
import kotlinx.android.synthetic.main.dialog_change_nick.*

class EditNickDialog(context: Context, private var nick: String, private val clickEvent: (String) -> Unit, private var needMoney: Int) :
    IkBottomSheetMatchHeightDialog(context),
    TextWatcher {
    private val handler = Handler()

    init {
        setContentView(R.layout.dialog_change_nick)

        contentView.apply {
            // Setting the height to the screen height makes the sheet fill the whole screen.
            layoutParams.height = ScreenUtils.getScreenHeight(context)
        }

        initViews()
    }

    override fun afterTextChanged(s: Editable?) {
        s ?: return
        // The counter shows the current length out of 20, e.g. "abcde" gives "5/20".
        tv_length.text = "${s.length}/20"
        // Confirm is only enabled for a non-empty nick that differs from the current one
        nick_edit_title.setRightSelect(nick_edit.text.toString() != nick && nick_edit.text.isNotEmpty())
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    fun loadChangeNickMoney(){
        RetrofitManager.request(api = VipApi::class.java,
                call = { getMoneyConfig() },
                onSuccess = {
                    nick_tips.text = ResourceUtil.getString(R.string.update_user_nick_tips, it.update_nick_money)
                }, onError = {}
        )
    }

    fun initViews() {
        nick_edit_title.setLeftClick {
            KeyboardUtil.hideKeyboard(nick_edit, context)
            dismiss()
        }

        nick_edit_title.setRightClick {
            KeyboardUtil.hideKeyboard(nick_edit, context)
            clickEvent(nick_edit.text.toString())
            dismiss()
        }

        handler.postDelayed({
            KeyboardUtil.showKeyboard(context, nick_edit)
        }, 300)
        // The watcher is attached before setText, so afterTextChanged runs for the pre-filled
        // nick: the counter fills in and confirm stays disabled because the text equals nick.
        nick_edit.addTextChangedListener(this)
        nick_edit.setText(nick)
        try {
            // This puts the cursor after the pre-filled text; any exception is printed and
            // ignored.
            nick_edit.setSelection(nick.length)
        }catch (e : Exception) {
            e.printStackTrace()
        }

        // A positive needMoney is shown directly; zero or less fetches the amount from VipApi
        // instead.
        if(needMoney > 0){
            nick_tips.text = ResourceUtil.getString(R.string.update_user_nick_tips, needMoney)
        }else{
            loadChangeNickMoney()
        }
    }
}
