/*
 * Shows one BannerContent picture on each banner page. createPageHolder builds a BannerItem from
 * the shared inflater and the page size. The holder finds its image view in initView, sizes it,
 * and loads data.pic into it in bindData.
 */
package app.feed.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.common.base.widget.banner.adapter.BaseBannerAdapter
import com.galleza.shayla.R
import com.galleza.shayla.bean.BannerContent
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class BannerContentAdapter(context: Activity, imageWidth: Int, imageHeight: Int) : BaseBannerAdapter<BannerContent>(imageWidth, imageHeight) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun createPageHolder(): BaseBannerAdapter.PageHolder<BannerContent> {
        return BannerItem(layoutInflater, pageWidth, pageHeight)
    }

    class BannerItem(inflater: LayoutInflater, private val imageWidth: Int, private val imageHeight: Int) :
        BaseBannerAdapter.PageHolder<BannerContent>(inflater, imageWidth, imageHeight) {

        private var image: SafetySimpleDraweeView? = null

        init {
            setImageSize(imageWidth, imageHeight)
        }

        override fun getLayoutId(): Int = R.layout.item_usercenter_attention_banner

        /**
         * If the base holder has no rootView, the method returns early and image stays null, so
         * bindData then draws nothing.
         */
        override fun initView(pagerView: View) {
            val contentView = rootView ?: return
            image = contentView.findViewById(R.id.image)
            setImageSize(imageWidth, imageHeight)
        }

        override fun bindData(data: BannerContent, position: Int) {
            // Sizing here uses the base holder's itemWidth and itemHeight, not this holder's
            // imageWidth and imageHeight fields.
            image?.setAdjustSize(itemWidth, itemHeight)
            image?.setImageURI(data.pic)
        }

        /**
         * A size of zero or less means fill the parent, so width 0 and height 300 give
         * MATCH_PARENT by 300. The method changes nothing until image has been found.
         */
        private fun setImageSize(width: Int, height: Int) {
            val w = if (width > 0) width else RelativeLayout.LayoutParams.MATCH_PARENT
            val h = if (height > 0) height else RelativeLayout.LayoutParams.MATCH_PARENT
            val imageView = image ?: return
            val lp = imageView.layoutParams as RelativeLayout.LayoutParams ?: RelativeLayout.LayoutParams(w, h)
            lp.width = w
            lp.height = h
            imageView.layoutParams = lp
        }

    }

}
