/*
 * Declares getters for the share title, content and icon URL strings.
 */
package app.share2

/**
 * 提供分享信息数据
 */
class  ShareUserDataSource {
    fun getTitle(): String {
        TODO("Not yet implemented")
    }

    fun getContent(): String {
        TODO("Not yet implemented")
    }

    fun getIconUrl(): String {
        TODO("Not yet implemented")
    }
}
