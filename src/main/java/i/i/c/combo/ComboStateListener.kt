/*
 * A listener with a single visibility callback whose default body does nothing.
 */
package i.i.c.combo

/**
 * 给外部用于监听连击显示状态
 */
interface ComboStateListener {
    fun onStateChanged(visible: Boolean) {} // 由外部使用,可不需要实现
}
