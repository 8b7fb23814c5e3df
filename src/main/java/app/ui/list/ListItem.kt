/*
 * Contract that lets ItemListAdapter create, bind, payload-rebind and release each item's view by
 * viewType.
 */
package app.ui.list

import android.view.ViewGroup

interface ListItem {
    val viewType: Int
    fun bind(holder: ItemViewHolder, position: Int)
    fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder
    fun bindPayload(holder: ItemViewHolder, position: Int, payloads: List<Any>)
    fun release()
}
