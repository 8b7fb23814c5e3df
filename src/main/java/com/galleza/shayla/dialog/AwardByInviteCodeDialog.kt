/*
 * Shows a bottom sheet as tall as the screen, with two award tips taken from an InviteCodeBean.
 * The constructor sets the layout, stretches it to the screen height, then fills the views. Each
 * tip is a string resource formatted with one award value. The first run of digits in the first
 * tip is then recolored by highlightNumber, which finds it with containsDigits and extractDigits.
 * The confirm button only dismisses the dialog.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.http.InviteCodeBean
import app.media.bind
import app.media.prepare
import com.galleza.shayla.utils.SpanUtils
import lib.common.core.utils.ui.screen.ScreenUtils
import sdk.base.core.context.GlobalContext
import app.base.android.ui.click.guard.ClickGuard
import com.quavatro.ingkee.common.widget.dialog.IkSafeShowBottomSheetDialog
import kotlinx.android.synthetic.main.dialog_award_route.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.regex.Pattern

class AwardByInviteCodeDialog(context: Context, var inviteCodeBean: InviteCodeBean)
    : IkSafeShowBottomSheetDialog(context) {

    init {
        setContentView(R.layout.dialog_award_route)
        contentView.layoutParams.height = ScreenUtils.getScreenHeight(context)
        // Must come after setContentView, because the synthetic views are looked up in that
        // layout.
        initView()
    }

    // Colors the first number in the text differently from the rest.
    fun highlightNumber(textView: TextView) {
        SpanUtils.with(textView).run {
            val content = textView.text.toString()

            if(containsDigits(content)) {
                // For "Get 50 coins today", extractDigits gives "50" and index is 4. firstPart is
                // "Get " and lastPart is " coins today". The 50 is appended in #00DDCC and the
                // rest in #222222.
                val firstDigit = extractDigits(content)
                if(firstDigit.isNotEmpty()) {
                    val index = content.indexOf(firstDigit, startIndex = 0,ignoreCase = false)

                    // Returning here leaves highlightNumber before create below.
                    if(index < 0 || index > content.length - 1) return

                    val firstPart = content.substring(0, index)
                    val lastPart = content.substring(index + firstDigit.length, content.length)
                    append(firstPart)
                    setForegroundColor(Color.parseColor("#222222"))
                    append(firstDigit)
                    setForegroundColor(Color.parseColor("#00DDCC"))
                    append(lastPart)
                    setForegroundColor(Color.parseColor("#222222"))
                }
            }
            // Also reached with no appended parts when the text has no digits.
            create()
        }
    }

    fun extractDigits(content: String): String {
        fun getStringFromPattern(pattern:Pattern,text:String):String{
            val matcher = pattern.matcher(text)
            // group(0) is the whole match, the first run of digits, and the result is empty when
            // there is none.
            return if(matcher.find()) matcher.group(0) else ""
        }

        return getStringFromPattern(Pattern.compile("\\d+"), content)
    }

    fun containsDigits(content: String): Boolean {
        // matches() must cover the whole string, hence the .* at both ends. Without DOTALL, . does
        // not match line breaks, so text with a newline around the digits gives false.
        val p = Pattern.compile(".*\\d+.*")
        return p.matcher(content).matches()
    }

    fun initView() {
        btn_confirm.prepare()
        btn_confirm.setOnClickListener { view ->
            if(ClickGuard.isFastClick(view)) return@setOnClickListener
            // Fast repeated taps are dropped, and the dismiss is launched on the main thread.
            GlobalScope.launch(Dispatchers.Main){
                dismiss()
            }.bind(view)
        }

        // Locale.US keeps the formatting of awardToday the same whatever the device locale.
        tv_first_tips.text = String.format(
            Locale.US,
            GlobalContext.getString(R.string.invite_code_award_rule_first_tips),
            inviteCodeBean.awardToday)

        tv_second_tips.text = String.format(
            Locale.US,
            GlobalContext.getString(R.string.invite_code_award_rule_second_tips),
            inviteCodeBean.awardTomorrow)

        // Only the first tip is highlighted, and the second keeps plain text.
        highlightNumber(tv_first_tips)
    }
}
