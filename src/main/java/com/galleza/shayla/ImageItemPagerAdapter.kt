/*
 * Supplies the pages of an image post's ViewPager, inflating one view per image in the holder's
 * data and giving each a click listener that opens the viewer at that index. The inflated view
 * itself is returned as the page key, and isViewFromObject and destroyItem both depend on that.
 */
package com.galleza.shayla

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.media.ViewJobBinder
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class ImageItemPagerAdapter(val holder: TimelinePostActivity.ImageItemHolder) :
    PagerAdapter() {
    // data is lateinit; a holder without data shows no pages
    override fun getCount(): Int = try {
        holder.data.images.size
    } catch (e: UninitializedPropertyAccessException) {
        0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching, so it can be added to the container explicitly below.
        val view = LayoutInflater.from(container.context)
            .inflate(2131493459, container, false).apply {
                val imageView: SafetySimpleDraweeView = findViewById(R.id.timeline_images_view)
                // Each page shows the image that holder.data.getValue returns for its position.
                imageView.setImageURI(holder.data.getValue(position))
                ViewJobBinder.setupClickable(this)
                setOnClickListener(ImageItemOnClickListener(this@ImageItemPagerAdapter, position))
            }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the page view as its key.
        container.removeView(`object` as View)
    }
}
