/*
 * A list footer that shows one line of text. It inflates footer_common_list into itself and finds
 * the text view once, through a lazily created id-to-view cache.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.galleza.shayla.R

class CommonListFooterView @JvmOverloads constructor(
        context: Context?, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attributeSet, defStyleAttr) {

    private var viewCache:HashMap<Int, View?>? = null
    private val textView: TextView

    init {
        inflate(context, R.layout.footer_common_list, this)
        // The cast throws if the layout lacks this id.
        textView = findCachedView(R.id.footer_common_list_text) as TextView
    }

    fun setText(text: String) {
        textView.text = text
    }

    /**
     * A null lookup result is stored but counts as a miss, so an id that was not found is searched
     * again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        val cachedView = viewCache!![id]
        if (cachedView == null) {
            val view: View? = this.findViewById(id)
            viewCache!!.put(id, view)
            return view
        }
        return cachedView
    }
}
