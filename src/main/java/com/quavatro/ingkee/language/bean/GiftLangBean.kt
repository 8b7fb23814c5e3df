/*
 * Holds one gift's translated name, which Gson maps from the gift_key and gift_name fields.
 */
package com.quavatro.ingkee.language.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftLangBean : ProguardKeep {

    @SerializedName("gift_key")
    var mGiftKey = ""

    @SerializedName("gift_name")
    var mGiftValue = ""

}
