/*
 * Callback pair for list items: the first load and later updates, where the data may be null.
 */
package app.list

import app.ui.list.ListItem

interface DataListener {
    fun  onDataLoaded(data : List<ListItem>?)
    fun  onDataUpdated(data : List<ListItem>?)
}
