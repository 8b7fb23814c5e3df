/*
 * A ListView adapter whose rows are all views of one class, created by reflection through a
 * constructor that takes a Context. The adapter keeps its own copy of the list. On each getView, a
 * row that implements NotifyPropertyChangedCell receives the adapter, its item and its position.
 */
package app.base.lib.framework.ui.list.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell

open class CellAdapter<T>(private val cellClass: Class<out View>) : BaseAdapter() {

    private val data = ArrayList<T>()

    open fun setData(list: List<T>?) {
        data.clear()
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the internal list itself, so it reflects later setData calls.
     */
    fun getData(): List<T> = data

    override fun getCount(): Int = data.size

    /**
     * An out-of-range position gives null, and that null is what bindData receives.
     */
    override fun getItem(position: Int): T? = if (position in data.indices) data[position] else null

    override fun getItemId(position: Int): Long = position.toLong()

    @Suppress("UNCHECKED_CAST")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused only if it is an instance of cellClass; otherwise a new cell
        // is built.
        val cell = if (convertView != null && cellClass.isInstance(convertView)) convertView else createCell(parent.context)
        if (cell is NotifyPropertyChangedCell<*>) {
            val bindable = cell as NotifyPropertyChangedCell<Any?>
            bindable.setAdapter(this)
            bindable.bindData(getItem(position), position)
        }
        return cell
    }

    private fun createCell(context: Context): View =
            cellClass.getConstructor(Context::class.java).newInstance(context)
}
