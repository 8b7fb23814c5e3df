package i.i.c.combo

/**
 * Unlike ComboStateListener, both methods here are abstract and must be implemented.
 */
interface ComboControl {
    /**连击开始 -- 开发者可以执行禁用礼物等操作*/
    fun onComboShow()

    /**连击停止 -- 开发者可以执行启用礼物等操作*/
    fun onComboHide()
}
