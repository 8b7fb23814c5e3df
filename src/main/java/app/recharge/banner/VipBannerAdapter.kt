/*
 * Supplies banner pages for VIP offers and picks one of two holder layouts through the isLong
 * flag. The BannerAdapter base calls createViewHolder, and each holder fills its inflated layout
 * from a VipBannerInfo in bind. VipBannerItem shows an icon, a title and a description, while
 * VipBannerThumbItem shows only a thumbnail image.
 */
package app.recharge.banner

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.R
import com.galleza.shayla.page.banner.VipBannerModel
import app.ui.banner.BannerAdapter

class VipBannerAdapter(context: Context,
                       width: Int,
                       height: Int,
                       private val isLong: Boolean) :
        BannerAdapter<VipBannerModel.VipBannerInfo>(width, height) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun createViewHolder(): BannerAdapter.BannerViewHolder<VipBannerModel.VipBannerInfo> {
        // true gives the full item_vip_banner layout and false the compact item_vip_banner_top
        // thumbnail layout; width and height are passed through unchanged.
        return when (isLong) {
            true -> {
                VipBannerItem(inflater, width, height)
            }
            false -> {
                VipBannerThumbItem(inflater, width, height)
            }
        }
    }

    class VipBannerItem(inflater: LayoutInflater, width: Int, height: Int) : BannerAdapter.BannerViewHolder<VipBannerModel.VipBannerInfo>(inflater, width, height) {
        private var icon: SimpleDraweeView? = null
        private var titleView: TextView? = null
        private var descriptionView: TextView? = null

        override fun bind(data: VipBannerModel.VipBannerInfo?, position: Int) {
            (itemView ?: return).run {
                // Nothing is drawn when itemView or data is null, so the views keep whatever they
                // showed before.
                data ?: return
                // Views are looked up again on every bind rather than once at creation, and the
                // icon loads from banner_icon through SimpleDraweeView.
                icon = findViewById(R.id.oval_icon)
                titleView = findViewById(R.id.banner_title)
                descriptionView = findViewById(R.id.banner_desc)

                titleView?.text = data.banner_title
                descriptionView?.text = data.banner_description
                icon?.setImageURI(data.banner_icon)

            }

        }

        override fun getLayoutId(): Int {
            return R.layout.item_vip_banner
        }
    }

    class VipBannerThumbItem(inflater: LayoutInflater, width: Int, height: Int) : BannerAdapter.BannerViewHolder<VipBannerModel.VipBannerInfo>(inflater, width, height) {
        private var thumbIcon: SimpleDraweeView? = null

        override fun bind(data: VipBannerModel.VipBannerInfo?, position: Int) {
            (itemView ?: return).run {
                data ?: return
                // Only banner_icon_thumb is used here; this layout shows no title or description.
                thumbIcon = findViewById(R.id.vip_banner_thumb)
                thumbIcon?.setImageURI(data.banner_icon_thumb)
            }
        }

        override fun getLayoutId(): Int {
            return R.layout.item_vip_banner_top
        }
    }


}
