/*
 * Image record whose setters turn null into an empty string, so url and id are never null.
 */
package app.crash

class ImageItem {
    private var mUrl: String = ""
    private var mId: String = ""

    val url: String
        get() = mUrl

    val id: String
        get() = mId

    fun setUrl(url: String?) {
        mUrl = url ?: ""
    }

    fun setId(id: String?) {
        mId = id ?: ""
    }

    /**
     * This and the next two setters all write the same id field, so whichever is called last
     * decides the id.
     */
    fun setMessageId(msgId: String?) = setId(msgId)

    fun setImageUniqueKey(key: String?) = setId(key)

    fun setCacheKey(key: String?) = setId(key)
}
