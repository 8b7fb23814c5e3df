/*
 * Holds a timeline comment's text and optional reply target, and builds the CharSequence shown for
 * its body and its author line. When the reply names a user, getContent and getName wrap the
 * shortened nick in a ClickableSpan that opens UserInfoActivity for that uid. Otherwise they
 * return plain text. Parcel writes and reads follow the same field order.
 */
package com.galleza.shayla.bean

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.util.ellipsizeWith
import com.quavatro.ingkee.base.utils.ProguardKeep
import app.base.android.ui.click.guard.ClickGuard

data class TimelineCommentContent(
    val text: String,
    val reply: TimelineCommentReply? = TimelineCommentReply()
) : ProguardKeep, Parcelable {

    /**
     * A reply counts only with a positive uid and a non-blank nick. For example, uid 0 or a nick
     * of spaces gives false, so the default reply renders as plain text.
     */
    private fun isReply() = reply != null && reply.uid > 0 && reply.nick.isNotBlank()

    /**
     * Appends prefix, then text carrying a ClickableSpan, then suffix. Only the middle part is
     * clickable, because the exclusive span covers just the text appended with it.
     */
    private fun replySpannable(prefix: String, text: String, suffix: String, activity: BaseActivity? = null): CharSequence {
        val builder = SpannableStringBuilder()
        builder.append(prefix)
        builder.append(text, object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Repeated fast clicks are dropped, and with a null activity the click does
                // nothing.
                if (ClickGuard.isFastClick(widget)) return
                activity?.let {
                    UserInfoActivity.Builder(it, reply?.uid ?: 0).start()
                }
            }

            // Draws the clickable nick in a fixed color and removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.apply {
                    color = Color.parseColor("#FFC98DF9")
                    isUnderlineText = false
                }
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(suffix)
        return builder
    }

    fun getContent(activity: BaseActivity? = null): CharSequence =
        if (isReply()) replySpannable(
            "回复", "@${reply?.nick.orEmpty().ellipsizeWith(8)}",
            "：$text",
            activity
        )
        else text

    /**
     * The body text shortened through ellipsizeWith with a limit of 50, without any reply prefix.
     */
    val contentLimit: String
        get() = text.ellipsizeWith(
            50
        )

    /**
     * The author line is the name pref limited to 8, followed by the reply label and the clickable
     * nick when replying. Otherwise it is just the limited name.
     */
    fun getName(pref: String, activity: BaseActivity? = null): CharSequence =
        if (isReply()) replySpannable(
            pref.ellipsizeWith(8) + "回复",
            "@${reply?.nick.orEmpty().ellipsizeWith(8)}",
            "",
            activity
        )
        else pref.ellipsizeWith(
            8
        )

    override fun describeContents(): Int = 0

    /**
     * An int flag of 1 or 0 precedes the reply so createFromParcel knows whether reply fields
     * follow. A null reply stays null after a round trip instead of becoming the default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        if (reply != null) {
            parcel.writeInt(1)
            reply?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<TimelineCommentContent> {
        override fun createFromParcel(parcel: Parcel) = TimelineCommentContent(
            parcel.readString()!!,
            if (parcel.readInt() != 0) TimelineCommentReply.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<TimelineCommentContent?> {
            return arrayOfNulls(size)
        }
    }
}
