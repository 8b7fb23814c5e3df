/*
 * Builds in-memory lookup maps from a server language result and serializes them back to JSON with
 * Gson.
 */
package com.quavatro.ingkee.language.bean

import com.google.gson.Gson
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 内存使用的缓存数据
 */
class LangMapData : ProguardKeep {
    //普通文字数据
    var mLangMap = HashMap<String, LangCacheBean>()

    //礼物名数据
    var mGiftMap = HashMap<String, GiftLangBean>()

    /**
     * 解析服务器请求的数据，转化为Map数据
     *
     * @param pData LangResultData
     */
    fun parseListToMap(pData: LangResultBean.LangResultData?) {
        pData?.let {
            // Each entry is stored under its key, so when keys repeat the last item wins. A null
            // pData or a null list leaves the maps as they were.
            pData.list?.forEach { bean: LangCacheBean ->
                mLangMap[bean.key] = bean
            }
        }

        pData?.let {
            if (it.giftList != null) {
                // Gift names are indexed by gift key in the same way as the text entries.
                it.giftList!!.forEach { bean: GiftLangBean ->
                    mGiftMap[bean.mGiftKey] = bean
                }
            }
        }
    }

    /**
     * 转为JSON字符串
     * @return String
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
