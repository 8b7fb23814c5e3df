/*
 * Renders one match-feed row for a pair of users, each with a portrait and a clickable, shortened
 * nickname that opens that user's profile. bindItem fills both rows through setUserText.
 * setUserText shortens the nickname with truncateNick, wraps it in a colored ClickableSpan via
 * addClickableSpan, and then appends fixed text chosen by the gender argument.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.link.model.MatchItemBean
import com.galleza.shayla.link.model.MatchUserBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class LinkMatchItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.link_match_item_view, this)
    }

    fun bindItem(bean: MatchItemBean) {
        // Passing 0 and 1 selects which fixed text follows each nickname: the first row gets one
        // phrase and the second a different one.
        setUserText(findViewById(R.id.tvMale), bean.male, 0)
        setUserText(findViewById(R.id.tvFemale), bean.female, 1)
        findViewById<SafetySimpleDraweeView>(
            R.id.ivMale
        ).setImageURI(bean.male.portrait)
        findViewById<SafetySimpleDraweeView>(
            R.id.ivFeMale
        ).setImageURI(bean.female.portrait)
    }

    private fun addClickableSpan(
        stringBuilder: SpannableStringBuilder,
        userId: Int,
        start: Int,
        end: Int,
        color: Int
    ) {
        stringBuilder.setSpan(
            object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = color
                    // This replaces the default link look, so the nickname shows in the given
                    // color with no underline.
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    UserInfoActivity.Builder(context, userId, 0).start()
                }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun setUserText(tx: TextView, itemBean: MatchUserBean, gender: Int) {
        val builder = SpannableStringBuilder()
        val nick = truncateNick(itemBean.nick)
        builder.append(nick)
        addClickableSpan(
            builder,
            itemBean.id,
            0,
            nick.length,
            ContextCompat.getColor(context, R.color.match_tx_color)
        )
        builder.append(if (gender == 0) "和" else "开聊了")
        tx.text = builder
        // ClickableSpan gets no touch events unless the TextView has a LinkMovementMethod.
        tx.movementMethod = LinkMovementMethod()
    }

    private fun truncateNick(str: String): String {
        // Width is counted with chars below 256 as 1 and all others as 2, and halved. For example,
        // 12 Latin letters give 12 and len 6, which is over 5, so the result is "abcde...". Six
        // wide chars also give len 6 and are cut to their first 5 chars plus "...". Ten Latin
        // letters give len 5 and stay whole.
        var count = 0
        for (element in str.toCharArray()) {
            if (element.isLatin1()) {
                count += 1
            } else {
                count += 2
            }
        }
        val len = count / 2
        return if (len > 5) {
            "${str.substring(0, 5)}..."
        } else {
            str
        }
    }

    private fun Char.isLatin1(): Boolean {
        return this < 256.toChar()
    }

}
