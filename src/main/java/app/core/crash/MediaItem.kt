package app.core.crash

/**
 * One video of a post: its address and the still shown until it plays.
 */
class MediaItem {
    var url: String = ""
        private set

    var cover: String = ""

    fun setUrl(url: String?) {
        this.url = url ?: ""
    }
}
