/*
 * Toggles combo visibility and updates its info; omitted arguments are passed as null.
 */
package i.i.c.combo

interface ComboView {
    fun setComboVisible(visible: Boolean)
    fun changeComboViewInfo(type: String? = null, levelRes: Int? = null, numberRes: Int? = null)
}
