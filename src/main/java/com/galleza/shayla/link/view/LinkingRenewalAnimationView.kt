/*
 * A FrameLayout that stacks four ImageViews with the same drawable on top of one another. It keeps
 * them in imageViews, because the range 0..3 is inclusive.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.shayla.R

class LinkingRenewalAnimationView @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
  defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

  private val imageViews = arrayListOf<View>()

  init {
    for (index in 0..3) {
      val imageView = ImageView(context)
      imageView.setImageResource(R.drawable.random_link_setting_icon)
      imageViews.add(imageView)
      addView(imageView)
    }
  }
}
