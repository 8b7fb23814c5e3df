/*
 * Tab contract whose default fragment property casts the implementer, so implementers must be
 * Fragments.
 */
package app.discover

import androidx.fragment.app.Fragment

@Suppress("SpellCheckingInspection")
interface TabPage {
    val fragment: Fragment
        get() = this as Fragment
    fun getTitle(): String
    fun onHide()
    fun onShow()
}
