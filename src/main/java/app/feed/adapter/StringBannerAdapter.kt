/*
 * Shows one image on each banner page, where each page's data is the image URI string.
 * createPageHolder builds a StringBannerItem from the shared inflater and the page size. The
 * holder finds its image view in initView, sizes it, and loads the string in bindData.
 */
package app.feed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.log.Logger
import app.common.base.widget.banner.adapter.BaseBannerAdapter
import com.galleza.shayla.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class StringBannerAdapter(context: Context, imageWidth: Int, imageHeight: Int) : BaseBannerAdapter<String>(imageWidth, imageHeight) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun createPageHolder(): BaseBannerAdapter.PageHolder<String> {
        return StringBannerItem(layoutInflater, pageWidth, pageHeight)
    }

    class StringBannerItem(inflater: LayoutInflater, private val imageWidth: Int, private val imageHeight: Int) :
        BaseBannerAdapter.PageHolder<String>(inflater, imageWidth, imageHeight) {

        private var image: SafetySimpleDraweeView? = null

        init {
            setImageSize(imageWidth, imageHeight)
        }

        override fun getLayoutId(): Int = R.layout.item_usercenter_attention_banner

        override fun initView(pagerView: View) {
            // Without a rootView the method returns early and leaves image null, so later binds
            // draw nothing.
            val contentView = rootView ?: return
            image = contentView.findViewById(R.id.image)
            setImageSize(imageWidth, imageHeight)
        }

        override fun bindData(data: String, position: Int) {
            // itemWidth and itemHeight come from the base holder rather than from this holder's
            // own size fields.
            image?.setAdjustSize(itemWidth, itemHeight)
            image?.setImageURI(data)
        }

        /**
         * Sizes of zero or less become MATCH_PARENT, so 0 by 200 gives MATCH_PARENT by 200. The
         * layout is left alone while image is still null.
         */
        private fun setImageSize(width: Int, height: Int) {
            Logger.d("------zed------setImageSize:$width,$height")
            val w =  if (width > 0) width else RelativeLayout.LayoutParams.MATCH_PARENT
            val h = if (height > 0) height else RelativeLayout.LayoutParams.MATCH_PARENT
            val imageView = image ?: return
            val lp = imageView.layoutParams as RelativeLayout.LayoutParams ?: RelativeLayout.LayoutParams(w, h)
            lp.width = w
            lp.height = h
            imageView.layoutParams = lp
        }

    }
}
