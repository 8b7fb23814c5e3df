/*
 * Lets a subclass hand refreshed or appended list items to one registered DataListener, while
 * refresh and loadMore are left for subclasses to start the loading.
 */
package com.quavatro.ingkee.common.widget.pageload

import app.list.DataListener
import app.ui.list.ListItem
import com.galleza.shayla.base.BaseViewModel

abstract class BasePageLoadViewModel : BaseViewModel() {

    private var mPageLoadView: DataListener? = null

    abstract fun refresh()

    abstract fun loadMore()

    /**
     * Does nothing until setPageLoadView has been called, because the listener starts as null.
     */
    fun <ITEM : ListItem> refreshItem(items: List<ITEM>?) {
        mPageLoadView?.onDataLoaded(items)
    }

    fun <ITEM : ListItem> loadMoreItem(items: List<ITEM>?) {
        mPageLoadView?.onDataUpdated(items)
    }

    fun setPageLoadView(pageLoadView: DataListener) {
        this.mPageLoadView = pageLoadView
    }

}
