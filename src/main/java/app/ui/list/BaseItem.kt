/*
 * Item holding a read-only value; the out variance lets BaseItem<Sub> be used as BaseItem<Super>.
 */
package app.ui.list

abstract class BaseItem<out T>(val value: T) : ListItem
