/*
 * Adapts BaseBannerAdapter to a view-holder style. createPageHolder returns the subclass's
 * BannerViewHolder, and bindData is routed to bind, which does nothing unless overridden. width,
 * height and itemView re-expose the base page size and root view.
 */
package app.ui.banner

import android.view.LayoutInflater
import android.view.View
import app.common.base.widget.banner.adapter.BaseBannerAdapter

abstract class BannerAdapter<T>(width: Int, height: Int) : BaseBannerAdapter<T>(width, height) {

    val width: Int
        get() = pageWidth

    val height: Int
        get() = pageHeight

    abstract fun createViewHolder(): BannerViewHolder<T>

    override fun createPageHolder(): PageHolder<T> = createViewHolder()

    abstract class BannerViewHolder<T>(inflater: LayoutInflater, width: Int, height: Int) :
            PageHolder<T>(inflater, width, height) {

        val itemView: View?
            get() = rootView

        open fun bind(data: T?, position: Int) {
        }

        override fun bindData(data: T, position: Int) = bind(data, position)
    }
}
