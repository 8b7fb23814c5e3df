/*
 * Puts header views before the data rows. Positions below the header count show headers, and the
 * rest map to data positions by subtracting that count. Headers get view types counting down from
 * HEADER_TYPE, so each type identifies exactly one header.
 */
package app.component

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headers = ArrayList<View>()

    fun hasHeader(view: View): Boolean = headers.contains(view)

    /**
     * Adding or removing a header triggers no notify call on the adapter.
     */
    fun addHeader(view: View) {
        headers.add(view)
    }

    fun removeHeader(view: View) {
        headers.remove(view)
    }

    fun getHeaderCount(): Int = headers.size

    abstract fun getDataCount(): Int

    abstract fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindDataViewHolder(holder: VH, position: Int)

    open fun getDataItemViewType(position: Int): Int = 0

    override fun getItemCount(): Int = headers.size + getDataCount()

    /**
     * Example: header 2 gets type -1002, and onCreateViewHolder recovers index 2 as -1000 minus
     * -1002. Data view types must stay above -1000, or they would be taken for headers.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < headers.size) HEADER_TYPE - position else getDataItemViewType(position - headers.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType <= HEADER_TYPE) HeaderViewHolder(headers[HEADER_TYPE - viewType]) else onCreateDataViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header rows need no binding because their view is already built.
        if (position >= headers.size) {
            onBindDataViewHolder(holder as VH, position - headers.size)
        }
    }

    private class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val HEADER_TYPE = -1000
    }
}
