/*
 * List cell contract: bind nullable data at a position and receive an adapter.
 */
package com.quavatro.ingkee.base.ui.listview.cell

import app.base.lib.framework.ui.list.adapter.CellAdapter

interface NotifyPropertyChangedCell<T> {
    fun bindData(data: T?, position: Int)

    fun setAdapter(adapter: CellAdapter<*>?)
}
