/*
 * Builds profile badge content: an age label with a fallback, a gender background drawable, a span
 * string pairing text with a gender icon in reading order, and an icon chosen by time of day.
 * Every drawable is a fixed resource id resolved through the global or a passed context.
 * buildGenderSpan checks isRtl to decide which side the icon goes on.
 */
package app.profile

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.annotation.DrawableRes
import app.media.AgeUtils
import sdk.base.core.context.GlobalContext
import app.span.ResourceImageSpan
import app.device.isRtl

object ProfileBadges {

    @JvmStatic
    fun getAgeLabel(
        age: Int = 0,
        birth: String?
    ): String {
        // A positive age wins; otherwise a blank birth falls back to "18", or else the age is
        // computed from the parsed birth. For example, age 0 with a null birth gives "18".
        return if (age > 0) {
            age.toString()
        } else if (birth.isNullOrBlank()) {
            "18"
        } else {
            AgeUtils.calcAge(AgeUtils.parseBirth(birth)).toString()
        }
    }

    // 1 gets the boy background; 0 and any other value get the girl background.
    @JvmStatic
    fun getGenderBackground(gender: Int): Drawable {
        return when (gender) {
            0 -> {
                GlobalContext.getResources().getDrawable(2131232074)
            }
            1 -> {
                GlobalContext.getResources().getDrawable(2131232073)
            }
            else -> {
                GlobalContext.getResources().getDrawable(2131232074)
            }
        }
    }

    @JvmStatic
    fun buildGenderSpan(context: Context, gender: Int, content: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val start: Int
        // In RTL the content comes first and the icon span starts after it and one space. For
        // example, content "Ann" gives "Ann iconicon" with the span from 4 to 12.
        if (isRtl()) {
            spannableStringBuilder.append(content).append(" ").append("icon")
            start = content.length + 1
        } else {
            start = 0
            spannableStringBuilder.append("icon")
        }
        // Both "icon" placeholders lie under the single span set below, which runs to the current
        // end; in LTR that covers 0 to 8.
        spannableStringBuilder.append("icon")
        when (gender) {
            0 -> {
                spannableStringBuilder.setSpan(
                    ResourceImageSpan(
                        context,
                        2131231510,
                        2
                    ),
                    start,
                    spannableStringBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            1 -> {
                spannableStringBuilder.setSpan(
                    ResourceImageSpan(
                        context,
                        2131231509,
                        2
                    ),
                    start,
                    spannableStringBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            else -> {
                spannableStringBuilder.setSpan(
                    ResourceImageSpan(
                        context,
                        2131231511,
                        2
                    ),
                    start,
                    spannableStringBuilder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // The span is exclusive at its end, so the space and content appended here in LTR stay
        // outside it, giving "iconicon Ann".
        return if (isRtl()) {
            spannableStringBuilder
        } else {
            spannableStringBuilder.append(" ").append(content)
        }
    }

    // Uses the hour before ':' to choose between the icon for 6..18 and the one for other hours.
    @DrawableRes
    @JvmStatic
    fun getAgeIconRes(time: String): Int {
        // Requires an integer before a colon: with no colon, indexOf gives -1 and substring
        // throws. For example, "07:30" gives hour 7 and the first id, and "19:05" the second.
        val index = time.indexOf(":")
        val hour = time.substring(0, index).toInt()
        return if (6 <= hour && 18 >= hour) {
            2131231413
        } else {
            2131231359
        }
    }
}
