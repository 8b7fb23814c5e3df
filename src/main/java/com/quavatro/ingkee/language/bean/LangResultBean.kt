/*
 * Models the server's language response: data holds a version, text entries under list and gift
 * names under gift_list. Each defaults to empty, so fields absent from the JSON stay non-null.
 */
package com.quavatro.ingkee.language.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * 需要持久化的绑定数据
 */
class LangResultBean : BaseModel() {
    var data: LangResultData? = LangResultData()

    class LangResultData : ProguardKeep {
        var version = ""
        var list: ArrayList<LangCacheBean>? = ArrayList()//缓存列表
        @SerializedName("gift_list")
        var giftList: ArrayList<GiftLangBean>? = ArrayList() //礼物列表
    }

}
