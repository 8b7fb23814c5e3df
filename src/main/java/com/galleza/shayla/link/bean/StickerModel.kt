/*
 * Models a sticker response whose nullable data holds an optional list of sticker entries.
 */
package com.galleza.shayla.link.bean

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

class StickerModel : BaseModel() {
    var data: StickerData? = null
    data class StickerData(
            var stickers_info: List<StickerInfo>?): ProguardKeep

    data class StickerInfo(
            var sticker_id: Int,
            var sticker_name: String?,
            var sticker_img: String?,
            var sticker_resource_url: String?
    ): ProguardKeep {
        /**
         * Entries match on sticker_id alone, so name, image and URLs are ignored.
         */
        override fun equals(other: Any?): Boolean {
            if (other != null && other is StickerInfo) {
                return this.sticker_id == other.sticker_id
            } else
                return false
        }

        /**
         * Uses the id as the hash, in line with equals, so hash sets keep one entry per id.
         */
        override fun hashCode(): Int {
            return sticker_id
        }
    }
}
