/*
 * A bold, single-line label that uses 18 text size while selected and 13 otherwise. It sets
 * LinearLayout layout params on itself at construction, so it is meant to sit in a LinearLayout
 * parent.
 */
package com.galleza.shayla.family

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.galleza.shayla.util.dpToPx
import com.quavatro.meelivevideo.R

class FamilyEntryTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    public override fun drawableStateChanged() {
        super.drawableStateChanged()
        // This runs on every drawable state change, so toggling isSelected resizes the text.
        textSize = if (isSelected) 18f else 13f
    }

    init {
        // The label is as wide as its text and as tall as the parent. It has a 40 dp end gap and
        // sits 6 dp above the bottom.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT).also {
            it.marginEnd = dpToPx(40)
            it.bottomMargin = dpToPx(6)
        }
        setTextColor(resources.getColor(R.color.inke_color_100))
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        setTypeface(Typeface.DEFAULT_BOLD)
        includeFontPadding = false
        maxLines = 1
        isSingleLine = true
    }
}
