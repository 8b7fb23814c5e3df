package app.list

import app.ui.list.ListItem

/**
 * Receives list items after an initial load and after later updates.
 */
interface DataListener {
    fun  onDataLoaded(data : MutableList<out ListItem>)
    fun  onDataUpdated(data : MutableList<out ListItem>)
}
