/*
 * Share payload with Java-visible fields. type, id, imageUrl and uid are aliases that read and
 * write scene, cardId, coverUrl and userId, so both sets of names see the same values. Ints start
 * at 0, strings start empty, and shareTarget starts null.
 */
package core.app.main.share

import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.utils.ProguardKeep

class ShareInfo : ProguardKeep {

    @JvmField
    var scene: Int = 0

    @JvmField
    var cardId: Int = 0

    @JvmField
    var coverUrl: String = ""

    @JvmField
    var userId: Int = 0

    @JvmField
    var sendUid: Int = 0

    @JvmField
    var scriptId: String = ""

    @JvmField
    var backgroundId: String = ""

    @JvmField
    var dramaId: String = ""

    @JvmField
    var shareTarget: ShareTarget? = null

    var type: Int
        get() = scene
        set(value) {
            scene = value
        }

    var id: Int
        get() = cardId
        set(value) {
            cardId = value
        }

    var imageUrl: String
        get() = coverUrl
        set(value) {
            coverUrl = value
        }

    var uid: Int
        get() = userId
        set(value) {
            userId = value
        }
}
